/*
 * The year kind of BaseDateType; a null time zone, as the no-argument constructor passes, means
 * the default zone.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.util.TimeZone;

/**
 * Years.
 */
public class YearType extends BaseDateType {

    public YearType() {
        this(null);
    }

    public YearType(TimeZone timeZone) {
        super(DateTypes.YEAR, timeZone);
    }
}
