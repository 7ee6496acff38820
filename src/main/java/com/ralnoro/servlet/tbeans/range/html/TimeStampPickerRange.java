package com.ralnoro.servlet.tbeans.range.html;

import com.ralnoro.servlet.tbeans.html.TimeStampPicker;
import com.ralnoro.servlet.tbeans.range.BaseRange;

/**
 * A range of time stamps: a time-stamp picker for each end.
 */
public class TimeStampPickerRange extends BaseRange {

    private static final long serialVersionUID = 1L;

    /**
     * Each end gets its own picker; BaseRange gives them the ids "_min" and "_max".
     */
    public TimeStampPickerRange() {
        super(new TimeStampPicker(), new TimeStampPicker());
    }
}
