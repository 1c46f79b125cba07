/*
 * Receives an ApplicationNavigationEvent through currentStepChanged when a step change is reported
 * to it.
 */
package za.co.galdafen.oaf.events;

import java.util.EventListener;

public interface ApplicationNavigationListener extends EventListener {

	public void currentStepChanged(ApplicationNavigationEvent evt);
}
