package za.co.galdafen.oaf.components;

import java.util.Calendar;
import java.util.Date;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

/**
 * Implements a date chooser specifically for entering date of birth values.
 * The date can be picked from a calendar or typed, and only dates between
 * the year 1890 and today are selectable.
 */
@Copyright("2007 Medical EDI Services. All rights reserved")
public class DOBTextField extends DateChooser {

    public DOBTextField() {
        this(Utils.getDefaultDateFormatPattern());
    }

    /**
     * @param pattern
     */
    public DOBTextField(String pattern) {
        super(pattern);
        init();
    }
    
    private void init() {
        setMinMaxDate();
    }
    
    /**
     * The earliest selectable date lies in the year 1890 and the latest is
     * today, since birth dates outside this range are not valid.
     */
    private void setMinMaxDate() {
        // Only the year changes; month, day and time stay at the current ones. Opened on 15 March,
        // for example, the earliest date is 15 March 1890, not 1 January.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1890);

        // The upper bound is the moment of construction, so a field left open past midnight does
        // not offer the new day.
        setSelectableDateRange(cal.getTime(), new Date());
    }


}
