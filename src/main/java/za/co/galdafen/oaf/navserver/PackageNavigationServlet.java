package za.co.galdafen.oaf.navserver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Dictionary;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;

/**
 * A Servlet that is driven by ui steps located in a specific package. The package
 * is optional; if not specified then the step names are used as fully qualified
 * class names. Navigation occurs to steps via a static method 
 * <code>create(UIStep, Dictionary)</code> which should return <code>null</code>
 * if the step is to be ignored or an instance of the step object. 
 */
@Copyright(value="2007 Acme Widgets")
public class PackageNavigationServlet 
implements NavigationServlet {
	private ClassLoader classLoader;
	private String packageName;

	/**
	 * Create a new servlet that will navigate steps located in the specified
	 * classloader. 
	 * @param classLoader
	 */
	public PackageNavigationServlet(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public PackageNavigationServlet(ClassLoader classLoader, String packageName) {
		this.classLoader = classLoader;
		this.packageName = packageName;
	}
	
	public void execute(Dictionary<String, String> parms) throws IOException {
		if (parms == null) {
			return;
		}
		
		// "step" names the class. With a package, "Home" becomes packageName + ".Home". A missing
		// step throws IOException, but a null dictionary is silently ignored.
		String step = parms.get("step");
		
		if( getStepName(step) != null ) {
			executeStepNavigation(getStepName(step), parms);
			return;
		}

		throw new IOException("Invalid or unknown URL");
	}

	/**
	 * Executes a navigation to a specific step.
	 * @param step name of the step to execute.
	 * @param parms query arguments.
	 * @throws IOException
	 */
	private void executeStepNavigation(String step, Dictionary<String, String> parms) 
	throws IOException {
		try {
			// The class is found through the supplied class loader. Passing true runs static
			// initializers before create is looked up.
			Class<?> stepClass = Class.forName(step, true, classLoader);
			// Only NavigableStep classes can be reached. Any other class is rejected before create
			// is called.
			if( NavigableStep.class.isAssignableFrom(stepClass) == false ) {
				throw new IOException("Step is not navigable");
			}
			Method method = stepClass.getMethod("create",
					new Class[] { UIStep.class, Dictionary.class });
			if( method == null ) {
				throw new IOException("Invalid URL");
			}
			try {
				// create is static, so the target is null. A null result leaves the current step
				// unchanged.
				Object obj = method.invoke(null, new Object[] {Application.getInstance().getCurrentStep(), parms});
				if( obj != null ) {
					Application.getInstance().setUiStep((UIStep)obj );
				}
			} catch (InvocationTargetException e) {
				LogUtils.logException(e);
				// The exception thrown by create is unwrapped here, and the outer catch wraps this
				// IOException again.
				throw new IOException(e.getCause());
			}

		} catch (Exception e) {
			// Every failure, including class loading and reflection errors, leaves as an
			// IOException.
			throw new IOException(e);
		}
		return;
	}
	

	/**
	 * Get the fully qualified class name for the step.
	 * @param step name of the step.
	 * @return the class name, or null if no step is given
	 */
	private String getStepName(String step) {
		if( step == null ) {
			return null;
		}
		return packageName == null ? step : packageName + "." + step;
	}

	/**
	 * @return the classLoader
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}


}
