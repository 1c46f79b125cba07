package za.co.galdafen.oaf.navserver;

import za.co.galdafen.utils.Copyright;

/**
 * A registry of NavigationServlet handlers. Each servlet is reached by the name it was registered
 * under.
 */
@Copyright("2007 Acme Widgets")
public interface NavigationService {

	/**
	 * Register the servlet under the specified name.
	 * @param name
	 * @param servlet
	 */
	void registerServlet(String name, NavigationServlet servlet);
	
	/**
	 * Unregister the servlet previously registered.
	 * @param name
	 */
	void unregisterServlet(String name);
	
	/**
	 * Get the named navigation servlet.
	 * @param name
	 * @return the servlet registered under the name
	 */
	NavigationServlet getServlet(String name);
}
