package za.co.galdafen.oaf.navserver;

import java.util.Dictionary;

import javax.swing.Action;

import za.co.galdafen.oaf.UIStep;

/**
 * ActionNavigationServlet calls initialize before actionPerformed on actions of this type.
 */
public interface NavigationAction extends Action {
	/**
	 * Optional method that can be called on a NavigationAction to initialize
	 * it with the current uiStep and query parameters
	 * @param currentStep
	 * @param queryParms
	 */
	void initialize(UIStep currentStep, Dictionary<String, String> queryParms);
}
