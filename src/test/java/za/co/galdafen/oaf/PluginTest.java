/*
 * Runs the plug-in inside an OSGi framework launched over target/test-classes, and checks how
 * galdafen: URLs, bundle resources, preferences and service registration behave. It does this
 * through static methods of a Probe class loaded from the test bundle. The class fixture stops any
 * running application, launches the framework, loads Probe and starts the application through it.
 * Every test then goes through call, which reaches Probe by reflection because Probe is loaded
 * through the bundle. Contributed actions report back by writing the system property
 * oaf.plugintest.action, which tests read after browsing.
 */
package za.co.galdafen.oaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import za.co.galdafen.oaf.protocols.MedEDIURLConnection;

/**
 * O1 to O7: the plug-in inside Equinox, with the tests' own bundle (target/test-classes:
 * its manifest and a plugin.xml contributing navigation servlets).
 */
public class PluginTest {

	private static Framework framework;
	private static Class<?> probe;

	@BeforeClass
	public static void launch() throws Exception {
		// Shuts down an application left running by other test classes, so the start through Probe
		// begins from a stopped application.
		TestSupport.stopApplication();
		framework = Launcher.launch(new File("target/test-classes"));
		// Probe is loaded through the test bundle, so it sees that bundle's classes; framework
		// must already be set, since bundle reads it.
		probe = bundle("za.co.galdafen.oaf.tests").loadClass("za.co.galdafen.oaf.plugintest.Probe");
		// Needs probe set on the line before, since call looks methods up on it.
		call("startApplication");
	}

	@AfterClass
	public static void stop() throws Exception {
		call("stopApplication");
		framework.stop();
		// Waits up to 20000 ms for the stop to complete; the result is not checked.
		framework.waitForStop(20000);
	}

	/**
	 * Linear search by symbolic name; a missing bundle fails the test with an AssertionError
	 * carrying the name.
	 */
	private static Bundle bundle(String name) {
		for (Bundle bundle : framework.getBundleContext().getBundles())
			if (name.equals(bundle.getSymbolicName()))
				return bundle;
		throw new AssertionError(name);
	}

	/**
	 * Picks the first public method of Probe whose name matches, whatever its parameters, and
	 * invokes it with a null target, so the method must be static. An exception thrown inside is
	 * unwrapped so tests see it directly, such as the IOException that anUnknownPathFails expects.
	 */
	private static Object call(String method, Object... arguments) throws Exception {
		for (Method candidate : probe.getMethods()) {
			if (candidate.getName().equals(method)) {
				try {
					return candidate.invoke(null, arguments);
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		throw new AssertionError(method);
	}

	@Test
	public void aGaldafenUrlRunsTheContributedActionWithItsParameters() throws Exception {
		// The expected text shows how parameters parse: pairs split at commas, and each pair at
		// its first '=' only, so name=a=b keeps a=b as its value. bad, with no '=', is dropped,
		// and keys come out in alphabetical order.
		call("browse", "galdafen:///action?patient=12,name=a=b,bad");
		assertEquals("{name=a=b, patient=12}", System.getProperty("oaf.plugintest.action"));
	}

	@Test
	public void aGaldafenUrlShowsTheStepTheContributedClassCreates() throws Exception {
		call("browse", "galdafen:///step?title=Accounts");
		assertEquals("Accounts", call("currentStepTitle"));
	}

	@Test
	public void aPackageServletShowsTheNamedNavigableStep() throws Exception {
		call("registerPackageServlet");
		call("browse", "galdafen:///package?step=RecordingStep,title=Ledger");
		assertEquals("Ledger", call("currentStepTitle"));
	}

	@Test
	public void withoutTheNavigationServiceAGaldafenUrlRunsNothing() throws Exception {
		final BundleContext context = framework.getBundleContext();
		BundleContext withoutService = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
						// Hides the service by answering getServiceReference with null, and passes
						// every other call to the real context.
						return method.getName().equals("getServiceReference") ? null : method.invoke(context, arguments);
					}
				});
		// Preset so that any run of the action would overwrite it; it must still read none
		// afterwards.
		System.setProperty("oaf.plugintest.action", "none");
		new MedEDIURLConnection(withoutService, new URL("http://localhost/action?patient=7")) {
		}.connect();
		assertEquals("none", System.getProperty("oaf.plugintest.action"));
	}

	@Test(expected = java.io.IOException.class)
	public void anUnknownPathFails() throws Exception {
		call("browse", "galdafen:///nothing");
	}

	@Test
	public void aBundleContextResolvesResourcesOfItsBundle() throws Exception {
		URL help = (URL) call("resource", "/help.html");
		// The \A delimiter makes the scanner return the whole stream as one token.
		assertTrue(new java.util.Scanner(help.openStream(), "UTF-8").useDelimiter("\\A").next().contains("Help"));
		assertNull(call("resource", "/missing.html"));
	}

	@Test
	public void preferencesAreTheSystemUsersWhileNobodyIsLoggedOn() throws Exception {
		assertEquals("/za/co/galdafen/users/SYSTEM", call("userPreferencesPath"));
		assertEquals(Boolean.TRUE, call("hasPackageAdmin"));
	}

	@Test
	public void aStartWithoutThePlugInOfTheStartBeforeStartsTheFramework() throws Exception {
		// Stops the shared application and framework; the finally block relaunches both, so the
		// other tests find them again even when this one fails.
		stop();
		try {
			// Launched without the test-classes directory, so the test bundle is not installed and
			// only the plug-in's own start is checked.
			framework = Launcher.launch();
			assertEquals(Bundle.ACTIVE, bundle("za.co.galdafen.oaf").getState());
			framework.stop();
			framework.waitForStop(20000);
		} finally {
			launch();
		}
	}

	@Test
	public void stoppingThePlugInUnregistersItsServicesAndStartingRegistersThemAgain() throws Exception {
		Bundle plugIn = bundle("za.co.galdafen.oaf");
		// The plug-in is expected to hold exactly two registered services while active.
		assertEquals(2, plugIn.getRegisteredServices().length);
		plugIn.stop();
		try {
			// With the plug-in stopped this must throw IOException; reaching the next line means
			// the scheme was still handled.
			call("browse", "galdafen:///action?patient=1");
			throw new AssertionError("galdafen: still served");
		} catch (java.io.IOException e) {
			// no handler
		} finally {
			// Restarted in finally, so a failure here still leaves the plug-in active for later
			// tests.
			plugIn.start();
		}
		call("browse", "galdafen:///action?patient=2");
		// A result of {patient=2} proves the handler came back with the restart.
		assertEquals("{patient=2}", System.getProperty("oaf.plugintest.action"));
	}
}
