/*
 * Runs a Swing Action named by an extension's "action" init-param when a navigation request
 * arrives. setInitializationData must run first, because it records the contributing bundle and
 * class name that execute relies on. execute loads the class from that bundle once and caches it.
 * On every call it then builds a fresh Action, hands it the current UI step and query parameters
 * when it is a NavigationAction, and fires it.
 */
package za.co.galdafen.oaf.navserver;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Dictionary;

import javax.swing.Action;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.Bundle;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.OfficeApplicationFramework;

public class ActionNavigationServlet
implements NavigationServlet, IExecutableExtension {
	private Bundle contributingBundle;
	private static final String INIT_PARAM = "init-param";
	private Action action = null;
	private String className = null;
	private Class<?> actionClass;

	public ActionNavigationServlet() {
		super();
	}

	public void execute(Dictionary<String, String> queryParms) throws IOException {
	   if( actionClass == null ) {
         try {
            // Loading through the contributing bundle lets the class come from that plugin's own
            // classpath, and a missing class surfaces as an IOException.
            actionClass = contributingBundle.loadClass(className);
         } catch( ClassNotFoundException e ) {
            throw new IOException(e);
         }	      
	   }

		try {
		   // A new instance is made per request, so no Action state carries between navigations;
		   // the class needs an accessible no-argument constructor.
		   action = (Action) actionClass.newInstance();
		   if( action instanceof NavigationAction ) {
		      ((NavigationAction) action).initialize(Application.getInstance().getCurrentStep(), queryParms);
		   }
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
		} catch (InstantiationException e) {
			throw new IOException(e);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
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
			// Only the "action" parameter is used, and if several are given, the last one wins.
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
			// Bundle states are single bits, so this mask rejects only INSTALLED and UNINSTALLED;
			// a RESOLVED, STARTING, ACTIVE or STOPPING bundle is returned.
			if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
				return bundles[i];
			}
		}
		return null;
	}

}
