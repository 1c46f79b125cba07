/*
 * Navigates to a UI step whose class is named by an extension's "action" init-param.
 * setInitializationData must run before execute, because it records the contributing bundle and
 * class name. execute loads the class from that bundle once and caches it. It then calls the
 * class's static create(UIStep, Dictionary) with the current step and query parameters, and a
 * non-null result becomes the application's new UI step.
 */
package za.co.galdafen.oaf.navserver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Dictionary;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.Bundle;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.OfficeApplicationFramework;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;

@Copyright(value="2008 Acme Widgets. All rights reserved")
public class StepNavigationServlet
implements NavigationServlet, IExecutableExtension {
	private Bundle contributingBundle;
	private static final String INIT_PARAM = "init-param";
	private String className = null;
	private Class<?> stepClass;

	public StepNavigationServlet() {
		super();
	}

	public void execute(Dictionary<String, String> queryParms) throws IOException {
	   if( stepClass == null ) {
         try {
            // The class is resolved through the contributing bundle, so it comes from that
            // plugin's classpath rather than this one.
            stepClass = contributingBundle.loadClass(className);
         } catch( ClassNotFoundException e ) {
            throw new IOException(e);
         }	      
	   }

		try {
         Method method = stepClass.getMethod("create",
               new Class[] { UIStep.class, Dictionary.class });
         if( method == null ) {
            throw new IOException("Invalid URL");
         }
         // The null target means create must be static; returning null leaves the current step in
         // place, which lets create ignore a request.
         Object obj = method.invoke(null, new Object[] {Application.getInstance().getCurrentStep(), queryParms});
         if( obj != null ) {
            Application.getInstance().setUiStep((UIStep)obj );
         }
		} catch (Exception e) {
			// Every failure in lookup or invocation is logged and rethrown as an IOException
			// carrying that exception's cause. This includes an exception thrown inside create,
			// which arrives wrapped in an InvocationTargetException.
			LogUtils.logException(e);
			throw new IOException(e.getCause());
		}
	}

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		IContributor contributor = config.getContributor();
		contributingBundle = getBundle(contributor);
		
		IConfigurationElement[] initParamElements = config.getChildren(INIT_PARAM);
		for( int i = 0; i < initParamElements.length; i++ ) {
			IConfigurationElement initParamElement = initParamElements[i];
			String name = initParamElement.getAttribute("name");
			String value = initParamElement.getAttribute("value");
			// The parameter key is "action" here too, and a later entry with that name overrides
			// an earlier one.
			if( name.equals("action")) {
				className = value;
			}
		}

	}

	public Bundle getBundle(IContributor contributor) {
		return getBundle(contributor.getName());
	}

	public Bundle getBundle(String symbolicName) {
		Bundle[] bundles = OfficeApplicationFramework.getPackageAdmin()
				.getBundles(symbolicName, null);
		if (bundles == null) {
			return null;
		}
		// Return the first bundle that is not installed or uninstalled
		for (int i = 0; i < bundles.length; i++) {
			if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
				return bundles[i];
			}
		}
		return null;
	}

}
