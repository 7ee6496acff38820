package com.ralnoro.swing.visuals;

import com.ralnoro.SpecialValues;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the text of a date field into its value: a blank text into no value, the name of one of
 * the special values into that value, a relative value of the date type ("D-1D", see DatePeriod)
 * into its DatePeriod, any other text into the Date the date format reads in the time zone.
 */
public class DateFormatter extends javax.swing.text.DateFormatter {

    private final DateTypes dateType;
    private final SpecialValues[] specialValues;
    private final Locale locale;

    public DateFormatter(DateFormat format, DateTypes dateType, SpecialValues[] specialValues, TimeZone timeZone, Locale locale) {
        super(withTimeZone(format, timeZone));
        this.dateType = dateType;
        this.specialValues = specialValues;
        this.locale = locale;
    }

    // a copy of the format in the time zone, so the caller's format is left as it is
    private static DateFormat withTimeZone(DateFormat format, TimeZone timeZone) {
        DateFormat copy = (DateFormat)format.clone();
        if (timeZone != null) {
            copy.setTimeZone(timeZone);
        }
        return copy;
    }

    public Object stringToValue(String text) throws ParseException {
        // Blank text such as "  " clears the field's value instead of raising a parse error.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        for (int i = 0; specialValues != null && i < specialValues.length; i++) {
            // Names are matched exactly and before any date parsing, so a special value whose name
            // looks like a date still wins.
            if (specialValues[i].getName().equals(text)) {
                return specialValues[i];
            }
        }
        DatePeriod period = DatePeriod.parse(text, locale);
        // A relative value of another date type is rejected, with error offset 0, instead of being
        // read as a date.
        if (period != null && period.getDateType() != dateType) {
            throw new ParseException("Unparseable date: \"" + text + "\"", 0);
        }
        // getFormat returns the copy made in the constructor, so the text is read in the given
        // time zone.
        return period != null ? period : ((DateFormat)getFormat()).parse(text);
    }
}
