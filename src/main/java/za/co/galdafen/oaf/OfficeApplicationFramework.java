package za.co.galdafen.oaf;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

import za.co.galdafen.core.preferences.Preferences;
import za.co.galdafen.core.preferences.PreferencesService;
import za.co.galdafen.oaf.navserver.NavigationService;
import za.co.galdafen.oaf.navserver.NavigationServlet;
import za.co.galdafen.oaf.navserver.impl.NavigationServerImpl;
import za.co.galdafen.security.User;
import za.co.galdafen.session.ClientSession;

/**
 * Main class for the Office Application Framework plug-in.
 */

public class OfficeApplicationFramework extends Plugin {
    	
	// The bundle context.
	private static BundleContext context = null;

	// The tracker for obtaining a reference to the Preferences Service.
	private static ServiceTracker preferencesTracker = null;
	
	// The tracker for obtaining a reference to the Package Admin Service.
	private static ServiceTracker packageAdminTracker = null;
	
	// Registration for the stream handler service.
	private ServiceRegistration streamHandlerService = null;
	
	// Registration for the navigation service.
	private ServiceRegistration navigationService = null;
	/**
	 * Kept after start so that stop can unregister each servlet alias from the same server
	 * instance that was registered as the navigation service.
	 */
	private NavigationServerImpl navigationServerImpl;
	
	// List of registered navigation servlets.
	private Vector<String> servlets = new Vector<String>(); 

	/**
	 * Constructor.
	 */
	public OfficeApplicationFramework() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The superclass is started before anything here, and stop calls super.stop only after all
		// cleanup, so setup and teardown nest in reverse order.
		super.start(context);
		
		// Keep a reference to the context.
		OfficeApplicationFramework.context = context;
		
		// Create a service tracker for the OSGI preferences service.
		OfficeApplicationFramework.preferencesTracker = new ServiceTracker(context, PreferencesService.class.getName(), null);
		// The trackers live in static fields so the static accessors below can reach the services.
		// getService returns null while no matching service is registered.
		OfficeApplicationFramework.preferencesTracker.open();
		
		// Create a service tracker for the OSGI package admin service.
		OfficeApplicationFramework.packageAdminTracker = new ServiceTracker(context, PackageAdmin.class.getName(), null);
		OfficeApplicationFramework.packageAdminTracker.open();
		
		// Register the protocol stream handler service.
		Hashtable<String, String[]> properties = new Hashtable<String, String[]>();
		// The OSGi url.handler.protocol property names the URL scheme this handler serves, so
		// galdafen: URLs are routed to it.
		properties.put("url.handler.protocol", new String[] { "galdafen" });
		String serviceName = URLStreamHandlerService.class.getName();
		streamHandlerService = context.registerService(serviceName, new za.co.galdafen.oaf.protocols.URLStreamHandlerService(context), properties); 
		
		
		
		// Register the navigation service for html navigation.
		navigationServerImpl = new NavigationServerImpl(context);
		navigationService = context.registerService(NavigationService.class.getName(), navigationServerImpl, null);
		
		// Get the registry to add any navigation servlets to the navigation server.
		IExtensionPoint extensionPoint = RegistryFactory.getRegistry().getExtensionPoint("za.co.galdafen.oaf.navigationServlets");
		// The extension point is absent when nothing declares it, and startup then carries on with
		// no servlets.
		if (extensionPoint != null) {
			
			// Process the extensions.
			for (IExtension extension : extensionPoint.getExtensions()) {
				for (IConfigurationElement configurationElement : extension.getConfigurationElements()) {
					
					// Make sure we have a servlet entry.
					if (configurationElement.getName().equals("servlet")) {
					
						// Create the servlet.
						Object obj = configurationElement.createExecutableExtension("class");
						// A class that cannot be created makes createExecutableExtension throw,
						// and an object that is not a NavigationServlet fails the cast. Either one
						// aborts start.
						if (obj != null) {
							NavigationServlet servlet = (NavigationServlet) obj;
							String alias = configurationElement.getAttribute("alias");
							navigationServerImpl.registerServlet(alias, servlet);
							// Only aliases that were actually registered are recorded, so stop
							// unregisters exactly these.
							this.servlets.add(alias);
						}		
					}
				}
			}	
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		
		// Release the context.
		OfficeApplicationFramework.context = null;
		
		// Close and release the preferences service.
		if (OfficeApplicationFramework.preferencesTracker != null) {
			OfficeApplicationFramework.preferencesTracker.close();
			OfficeApplicationFramework.preferencesTracker = null;
		}
		
		// Close and release the package admin service.
		if (OfficeApplicationFramework.packageAdminTracker != null) {
			OfficeApplicationFramework.packageAdminTracker.close();
			OfficeApplicationFramework.packageAdminTracker = null;
		}
		
		// Unregister the protocol stream handler service.
		if (this.streamHandlerService != null) {
			this.streamHandlerService.unregister();
			this.streamHandlerService = null;
		}
		
		// Unregister the navigation service.
		if (this.navigationService != null) {
			// Unregister the servlets.
			for (final String servletAlias : this.servlets) {
				// Servlets are removed from the server before the service itself is unregistered.
				this.navigationServerImpl.unregisterServlet(servletAlias);
			}
			this.navigationService.unregister();
			this.navigationService = null;
			this.navigationServerImpl = null;
		}

		super.stop(context);
	}

	/**
	 * @return the context
	 */
	public static BundleContext getContext() {
		return context;
	}
	
	
	/**
	 * Requires start to have run, since the tracker is null before start and after stop.
	 */
	static PreferencesService getOSGIPreferencesService() {
		return (PreferencesService) OfficeApplicationFramework.preferencesTracker.getService();
	}

	/**
	 * Unlike the method above, this goes through PreferencesService.getInstance rather than the
	 * OSGi tracker.
	 */
	static PreferencesService getPreferencesService() {
		return PreferencesService.getInstance();
	}
	
	/**
	 * Returns an instance of Preferences for the current user.
	 * 
	 * @return The preferences for the current user.
	 */
	public static Preferences getUserPreferences() {
		ClientSession clientSession = Application.getInstance().getClientSession();
		User user = (clientSession == null ? null : clientSession.getUser()); 
		if (user == null) {
			// With no session, or a session without a user, the system user's preferences are
			// returned.
			user = User.getSystemUser();
		}
		return OfficeApplicationFramework.getPreferencesService().getUserRoot(user);
	}
	
	/**
	 * Returns an instance of Preferences for the system.
	 * 
	 * @return The preferences for the system.
	 */
	static Preferences getSystemPreferences() {
		return OfficeApplicationFramework.getPreferencesService().getSystemRoot();
	}	
	
	/**
	 * Returns the OSGI package admin service.
	 * 
	 * @return The OSGI package admin service.
	 */
	public static PackageAdmin getPackageAdmin() {
		// Returns null before start, after stop, and while no PackageAdmin service is registered.
		return (packageAdminTracker == null ? null : (PackageAdmin) packageAdminTracker.getService());
	}

}
