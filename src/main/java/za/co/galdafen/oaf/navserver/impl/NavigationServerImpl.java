/*
 * Keeps a registry of NavigationServlet objects keyed by path, with register, unregister and
 * lookup by path. Each of the three operations holds the synchronized map's own lock, so they are
 * atomic with respect to one another. The constructor ignores its BundleContext.
 */
package za.co.galdafen.oaf.navserver.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;

import za.co.galdafen.oaf.navserver.NavigationService;
import za.co.galdafen.oaf.navserver.NavigationServlet;
import za.co.galdafen.utils.Copyright;

@Copyright("2007 Medical EDI Services")
public class NavigationServerImpl implements NavigationService {

	/**
	 * Initial capacity is 50. Registering an existing path replaces the earlier servlet, and
	 * getServlet returns null for a path that was never registered or has been removed.
	 */
	private Map<String, NavigationServlet> servlets = Collections.synchronizedMap(new HashMap<String, NavigationServlet>(50));

	public NavigationServerImpl(BundleContext context) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see za.co.galdafen.oaf.navserver.NavigationService#registerServlet(java.lang.String,
	 *      za.co.galdafen.oaf.navserver.NavigationServlet)
	 */
	public void registerServlet(String path, NavigationServlet servlet) {
		synchronized (servlets) {
			servlets.put(path, servlet);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see za.co.galdafen.oaf.navserver.NavigationService#unregisterServlet(java.lang.String)
	 */
	public void unregisterServlet(String path) {
		synchronized (servlets) {
			servlets.remove(path);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see za.co.galdafen.oaf.navserver.NavigationService#getServlet(java.lang.String)
	 */
	public NavigationServlet getServlet(String path) {
		synchronized (servlets) {
			return servlets.get(path);
		}
	}

}
