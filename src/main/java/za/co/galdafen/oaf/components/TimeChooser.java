/*
 * A spinner for a time of day shown as hours, minutes and AM/PM; by default it starts at the
 * current time, has no bounds and steps by the minute.
 */
package za.co.galdafen.oaf.components;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class TimeChooser extends JSpinner {

	public TimeChooser() {
		this(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
	}
	
	public TimeChooser(SpinnerDateModel model) {
		super(model);
		super.setEditor(new DateEditor(this, "hh:mm a"));
	}
}
