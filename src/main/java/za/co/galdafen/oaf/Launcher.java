package za.co.galdafen.oaf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

import za.co.galdafen.utils.Copyright;

/**
 * Starts the program: boots an embedded Equinox, starts the Eclipse runtime
 * bundles found on the class path and the framework's own bundle, then runs
 * the application inside that bundle. The libraries that are not bundles and
 * the JDK's javax packages reach the bundles from the class path.
 * <p>
 * This class runs outside the framework: it must not refer to the
 * framework's other classes, which are loaded through the bundle.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public final class Launcher {

	private static final String APPLICATION_CLASS = "za.co.galdafen.oaf.OfficeApplication";

	/** The packages the bundles take from the class path. */
	private static final String BOOT_DELEGATION = "javax.*,org.w3c.*,org.xml.*,sun.*,com.sun.*,"
			+ "com.jgoodies.*,org.jdesktop.*,com.jhlabs.*,com.toedter.*,org.apache.*,net.sf.jasperreports.*,"
			+ "com.lowagie.*,org.bouncycastle.*,org.jfree.*,org.h2,org.h2.*";

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		Bundle bundle = null;
		for (Bundle installed : launch().getBundleContext().getBundles()) {
			if ("za.co.galdafen.oaf".equals(installed.getSymbolicName()))
				bundle = installed;
		}
		bundle.loadClass(APPLICATION_CLASS).getMethod("main", String[].class).invoke(null, (Object) args);
	}

	/**
	 * Boots Equinox, with its storage in the folder "osgi" of the application
	 * folder, cleaned at each start (the extension registry keeps no cache
	 * there), and starts the Eclipse runtime bundles of
	 * the class path, the framework's own bundle and the given bundles.
	 * @return the running framework
	 */
	public static Framework launch(File... bundles) throws Exception {
		File storage = new File(System.getProperty("app.dir", System.getProperty("user.dir")), "osgi");
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// the extension registry is built from the bundles of this start, with no cache
		config.put("eclipse.noRegistryCache", "true");
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, BOOT_DELEGATION);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		File self = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<File> classPath = new ArrayList<File>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.add(new File(entry));
		if (self.isFile()) {
			// started with java -jar: the libraries are named by the jar's Class-Path
			JarFile jar = new JarFile(self);
			String entries = jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
			jar.close();
			for (String entry : entries == null ? new String[0] : entries.split(" "))
				classPath.add(new File(self.getParentFile(), entry));
		}
		List<Bundle> installed = new ArrayList<Bundle>();
		for (File entry : classPath) {
			String name = getSymbolicName(entry);
			if (name != null && (name.startsWith("org.eclipse.") || name.startsWith("org.osgi.")) && !name.equals("org.eclipse.osgi"))
				installed.add(install(context, entry));
		}
		installed.add(install(context, self));
		for (File bundle : bundles)
			installed.add(install(context, bundle));
		// resolved together, so that the registry reads every plugin.xml before the plug-in starts
		framework.adapt(FrameworkWiring.class).resolveBundles(installed);
		for (Bundle bundle : installed) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null)
				bundle.start();
		}
		return framework;
	}

	private static Bundle install(BundleContext context, File location) throws Exception {
		return context.installBundle("reference:" + location.getAbsoluteFile().toURI());
	}

	/**
	 * @return the bundle name of the jar or folder, or null when it is no bundle
	 */
	private static String getSymbolicName(File entry) throws IOException {
		Manifest manifest = null;
		if (entry.isFile()) {
			JarFile jar = new JarFile(entry);
			try {
				manifest = jar.getManifest();
			} finally {
				jar.close();
			}
		}
		if (manifest == null)
			return null;
		String name = manifest.getMainAttributes().getValue(new Attributes.Name(Constants.BUNDLE_SYMBOLICNAME));
		return name == null ? null : name.split(";")[0].trim();
	}
}
