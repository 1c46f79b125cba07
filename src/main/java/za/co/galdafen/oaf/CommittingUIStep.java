package za.co.galdafen.oaf;

import com.jgoodies.validation.ValidationResult;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.validation.ValidationException;

/**
 * <code>CommittingUIStep</code> is typically implemented by user interface 
 * steps that need to complete processing in order to be advanced and/or 
 * complete.
 * 
 * <p>
 * <code>CommittingUIStep</code> works hand-in-hand with the 
 * {@link Task} class.
 * </p>
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface CommittingUIStep extends UIStep {

    /**
     * Returns the validation result for this step
     * 
     * @precondition Step model must have been initialised
     */
    ValidationResult validate();

    /**
     * Commit this step contents. More validation can be performed during 
     * this call, and exceptions can be thrown hence the method signature.
     * 
     * @throws ValidationException Thrown if some validation error occurs during 
     *             committing
     */
    void accept()
        throws ValidationException;

    /**
     * Discard the changes made in this step, reverting to the original
     * step state.
     */
    void discardChanges();

}
