/*
 * Carries one navigation change from a source object to its listeners, holding the step that is
 * now current and the step that was current before it.
 */
package za.co.galdafen.oaf.events;

import java.util.EventObject;

import za.co.galdafen.oaf.UIStep;

public class ApplicationNavigationEvent extends EventObject {

	private UIStep currentStep;
	private UIStep previousStep;
	
	public ApplicationNavigationEvent(Object source,UIStep currentStep,UIStep previousStep) {
		super(source);
		this.currentStep=currentStep;
		this.previousStep=previousStep;
	}

	public UIStep getCurrentStep() {
		return currentStep;
	}

	public UIStep getPreviousStep() {
		return previousStep;
	}
	
	
}
