package za.co.galdafen.oaf.actions;

import com.jgoodies.validation.ValidationResult;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.CommittingUIStep;
import za.co.galdafen.utils.validation.ValidationException;

/**
 * An action for a {@link CommittingUIStep} to validate and accept its work.
 * 
 */
public class AcceptStepAction extends AbstractAction {

	/**
	 * Transient, so a serialized copy of this action comes back without its step.
	 */
	private transient CommittingUIStep uiStep;
	
	/**
	 * Creates a default AcceptStepAction (<code>super(Messages.getString("AcceptStepAction.Name"))</code> and <code>setMnemonicKey(KeyEvent.VK_A)</code>);
	 * 
	 * @param uiStep The {@link CommittingUIStep} whose work is being accepted.
	 */
	public AcceptStepAction(CommittingUIStep uiStep) {
		super(Messages.getString("AcceptStepAction.Name"));
		putValue(MNEMONIC_KEY, KeyEvent.VK_A);
		
		this.uiStep = uiStep;
	}
	
	/**
	 * Asks the step to validate itself. If the result has error, display it; otherwise, allow the step to commit.
	 */
	public void actionPerformed(ActionEvent evt) {
	
		ValidationResult result = this.uiStep.validate();
		// Shown before the error check so that warnings still appear when acceptance goes ahead.
		showResult(result);
		
		// No errors?
		if (result == null || !result.hasErrors()) {
			// blockInput sits inside the try so the finally block always restores input.
			// Exceptions other than ValidationException propagate after input is allowed again.
			try {
				Application.getInstance().getApplicationFrame().blockInput();
				acceptStep();
			} catch (ValidationException ve) {
				showResult(ve.getResult());
			} finally {
				Application.getInstance().getApplicationFrame().allowInput();
			}
		}
		
	}
	
	/**
	 * Asks the step to commit its work.
	 * If something goes wrong during commit of data, the step must make sure that everything is rolled back.
	 * 
	 * @throws ValidationException Thrown when the commit fails due to a validation error.
	 */
	protected void acceptStep() throws ValidationException {
		this.uiStep.accept();
	}
	
	private void showResult(ValidationResult result) {
		if (result != null && !result.isEmpty()) {
			Application.showValidationMessages(result);
		}
	}

}
