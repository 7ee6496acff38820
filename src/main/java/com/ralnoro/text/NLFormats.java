package com.ralnoro.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Display patterns by national-language format name: NLDATE the locale's long date, NLTIME its
 * time with seconds, NLDATETIME its date with time, NLYEAR the year, NLQUARTER the year the
 * quarter types complete with the quarter, NLMONTH the month name and year, NLWEEK the week-based
 * year and week number (2024W05), NLWEEKDAY the day name.
 */
public class NLFormats {

    /** The pattern of the format name in the locale, or null for an unknown name. */
    public static String getPattern(String name, Locale locale) {
        if ("NLDATE".equals(name)) {
            return toPattern(DateFormat.getDateInstance(DateFormat.LONG, locale));
        }
        if ("NLTIME".equals(name)) {
            return toPattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
        }
        if ("NLDATETIME".equals(name)) {
            return toPattern(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale));
        }
        if ("NLYEAR".equals(name) || "NLQUARTER".equals(name)) {
            // NLQUARTER shares the year pattern, since SimpleDateFormat has no quarter letter.
            return "yyyy";
        }
        if ("NLMONTH".equals(name)) {
            return "MMMM yyyy";
        }
        if ("NLWEEK".equals(name)) {
            // YYYY is the week-based year that belongs with ww, so the last days of December can
            // show week 01 of the next year; weeks follow the locale's rules.
            return "YYYY'W'ww";
        }
        if ("NLWEEKDAY".equals(name)) {
            return "EEEE";
        }
        return null;
    }

    private static String toPattern(DateFormat format) {
        // The cast holds only when the factory returns a SimpleDateFormat.
        return ((SimpleDateFormat)format).toPattern();
    }
}
