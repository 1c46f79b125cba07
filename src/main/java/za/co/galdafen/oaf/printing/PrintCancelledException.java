/*
 * Checked exception with an optional message; because it is checked, any method that throws it
 * must declare it.
 */
package za.co.galdafen.oaf.printing;

@SuppressWarnings("serial")
public class PrintCancelledException extends Exception {

	public PrintCancelledException() {
		super();
	}

	public PrintCancelledException(String message) {
		super(message);
	}

}
