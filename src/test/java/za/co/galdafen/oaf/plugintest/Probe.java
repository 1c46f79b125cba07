/*
 * Static entry points that the plug-in test reaches by reflection, so each one runs inside the
 * framework with the bundle's classes. They start and stop the application, navigate to a URL,
 * read the current step's title, and register a package servlet with the NavigationService. They
 * also resolve resources through the first contribution to the navigation servlet extension point
 * and report the user preferences path and whether a package admin is present.
 */
package za.co.galdafen.oaf.plugintest;

import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.OfficeApplication;
import za.co.galdafen.oaf.OfficeApplicationFramework;
import za.co.galdafen.oaf.navserver.BundleNavigationContext;
import za.co.galdafen.oaf.navserver.NavigationService;
import za.co.galdafen.oaf.navserver.PackageNavigationServlet;

/** Runs inside Equinox, in the test bundle; the plug-in test calls it by reflection. */
public class Probe {

	public static void startApplication() throws Exception {
		new OfficeApplication().start();
	}

	public static void stopApplication() {
		Application.getInstance().shutdown();
	}

	public static void browse(String url) throws Exception {
		Application.browseTo(new URL(url));
	}

	public static String currentStepTitle() {
		return Application.getInstance().getCurrentStep().getTitle();
	}

	public static void registerPackageServlet() {
		BundleContext context = OfficeApplicationFramework.getContext();
		// The servlet registered under "/package" serves through this class's loader from this
		// class's package name.
		ServiceReference reference = context.getServiceReference(NavigationService.class.getName());
		((NavigationService) context.getService(reference)).registerServlet("/package",
				new PackageNavigationServlet(Probe.class.getClassLoader(), Probe.class.getPackage().getName()));
	}

	public static URL resource(String name) throws Exception {
		// Takes the first contribution only; with no contributions the array is empty and indexing
		// it throws.
		IConfigurationElement servlet = RegistryFactory.getRegistry().getConfigurationElementsFor(
				"za.co.galdafen.oaf.navigationServlets")[0];
		BundleNavigationContext context = new BundleNavigationContext();
		// The context is configured from that element, with null property name and data, before it
		// resolves the name.
		context.setInitializationData(servlet, null, null);
		return context.getResource(name);
	}

	public static String userPreferencesPath() {
		return OfficeApplicationFramework.getUserPreferences().absolutePath();
	}

	public static boolean hasPackageAdmin() {
		return OfficeApplicationFramework.getPackageAdmin() != null;
	}
}
