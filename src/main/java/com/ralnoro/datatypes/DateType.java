/*
 * The day kind of BaseDateType, where a null time zone means the default zone.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.util.TimeZone;

/**
 * Dates (days).
 */
public class DateType extends BaseDateType {

    /**
     * The default zone is fixed when this class is loaded, because BaseDateType stores it at
     * construction.
     */
    public static final DateType DEFAULT_INSTANCE = new DateType();

    public DateType() {
        this(null);
    }

    public DateType(TimeZone timeZone) {
        super(DateTypes.DATE, timeZone);
    }
}
