package com.ralnoro.servlet.tbeans.range.html;

import com.ralnoro.servlet.tbeans.html.TimePicker;
import com.ralnoro.servlet.tbeans.range.BaseRange;

/**
 * A range of times: a time picker for each end.
 */
public class TimePickerRange extends BaseRange {

    private static final long serialVersionUID = 1L;

    /**
     * Each end gets its own picker; BaseRange gives them the ids "_min" and "_max".
     */
    public TimePickerRange() {
        super(new TimePicker(), new TimePicker());
    }
}
