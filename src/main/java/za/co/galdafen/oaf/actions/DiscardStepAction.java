package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.CommittingUIStep;

/**
 * Action that calls the {@link CommittingUIStep#discardChanges()}
 * method on the step whose action instance this is and then navigates to the
 * step's parent. It also displays a confirmation dialog before actually
 * discarding changes.
 * 
 * 
 */
public class DiscardStepAction extends AbstractAction {
	
	// The step for which this action is defined.  
	private CommittingUIStep uiStep;
	
	/**
	 * The step is kept both for discarding its changes and for finding the parent to return to.
	 */
	public DiscardStepAction(CommittingUIStep uiStep) {
		super(Messages.getString("DiscardStepAction.Name"));
		putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		
		this.uiStep = uiStep;
	}
	
	
	/**
	 * Asks the step to discard any changes to its underlying data.
	 */
	public void actionPerformed(ActionEvent evt) {
				
		// TODO: Read texts from resource bundle.
		int result = Application.showConfirmation("All your changes will be lost. Are you sure you want to discard?", "Discard Changes?");
		
		// Changes are discarded only on Yes. Discarding happens before navigation, so the step is
		// already reverted when it is left.
		if (result == JOptionPane.YES_OPTION) {
			this.uiStep.discardChanges();
			Application.getInstance().setUiStep(this.uiStep.getParentStep());
		}
		
	}

}
