/*
 * Declares one lookup that resolves a resource name to a URL.
 */
package za.co.galdafen.oaf.navserver;

import java.net.URL;

import za.co.galdafen.utils.Copyright;

@Copyright("2008 Acme Widgets. All rights reserved")
public interface NavigationContext {

	public abstract URL getResource(String name);

}
