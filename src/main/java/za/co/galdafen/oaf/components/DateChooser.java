package za.co.galdafen.oaf.components;

import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

/**
 * A GUI component allowing a user to enter and choose a date value for display
 * or input. This class simply wraps a
 * {@link JXDatePicker JXDatePicker}, allowing selection of formats and 
 * permitted date ranges.
 */
@Copyright("2007 Medical EDI Services. All rights reserved")
public class DateChooser extends JXDatePicker {

    private String pattern;

    public DateChooser() {
        this(Utils.getDefaultDateFormatPattern());
    }

    /**
     * @param pattern
     */
    public DateChooser(String pattern) {
        this.pattern = pattern;
        // The pattern must not be null, since init() calls replaceAll on it. The second format
        // drops separators: "dd/MM/yyyy" becomes "ddMMyyyy", so "15032007" is accepted as typed.
        init();
    }
    
    /**
     * Initialise this component.
     */
    private void init() {
        // Set the formats to allow for both regular and numeric-only input of the date
        setFormats(new String[] {pattern, pattern.replaceAll("[\\s/\\-\\.:]", "")});
    }
    
    /**
     * 
     * @param start the earliest selectable date, the start of any interval
     * @param end the latest selectable date, the end of any interval
     */
    public void setSelectableDateRange(Date start, Date end) {
        // Both bounds are set on the month view, which limits what the calendar popup lets the
        // user pick.
        getMonthView().setLowerBound(start);
        getMonthView().setUpperBound(end);
    }

}
