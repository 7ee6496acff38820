package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Weeks of a week-based year; the first week of a year is the first with four of its days in it.
 */
public class WeekType extends BaseDateType {

    public static final WeekType DEFAULT_INSTANCE = new WeekType();

    public WeekType() {
        this(null);
    }

    public WeekType(TimeZone timeZone) {
        super(DateTypes.WEEK, timeZone);
    }

    public DateFormat getDateFormatter(String formatName, Locale locale) {
        DateFormat format = super.getDateFormatter(formatName, locale);
        // With four minimal days, 1 January can fall in the last week of the year before. Setting
        // this on the returned formatter is enough, since each call builds a new one.
        format.getCalendar().setMinimalDaysInFirstWeek(4);
        return format;
    }
}
