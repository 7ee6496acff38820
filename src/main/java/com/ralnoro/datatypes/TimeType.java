/*
 * The time-of-day kind of BaseDateType; DEFAULT_INSTANCE and the no-argument constructor pass
 * null, so the default time zone applies.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.util.TimeZone;

/**
 * Times of day.
 */
public class TimeType extends BaseDateType {

    public static final TimeType DEFAULT_INSTANCE = new TimeType();

    public TimeType() {
        this(null);
    }

    public TimeType(TimeZone timeZone) {
        super(DateTypes.TIME, timeZone);
    }
}
