/*
 * The time stamp kind of BaseDateType, in the given time zone or, when that is null, the default
 * zone.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.util.TimeZone;

/**
 * Time stamps
 */
public class TimeStampType extends BaseDateType {

    public TimeStampType() {
        this(null);
    }

    public TimeStampType(TimeZone timeZone) {
        super(DateTypes.TIMESTAMP, timeZone);
    }
}
