/*
 * The month kind of BaseDateType; a null time zone, as the no-argument constructor passes, means
 * the default zone.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.util.TimeZone;

/**
 * Months of a year.
 */
public class MonthType extends BaseDateType {

    public MonthType() {
        this(null);
    }

    public MonthType(TimeZone timeZone) {
        super(DateTypes.MONTH, timeZone);
    }
}
