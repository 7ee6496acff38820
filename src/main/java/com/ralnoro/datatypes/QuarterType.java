/*
 * Builds a quarter formatter from the year format that BaseDateType picks, writing and reading a "
 * Qn" suffix that the year pattern alone cannot express.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Quarters of a year, written as the year and the quarter number: "2024 Q2".
 */
public class QuarterType extends BaseDateType {

    public QuarterType() {
        this(null);
    }

    public QuarterType(TimeZone timeZone) {
        super(DateTypes.QUARTER, timeZone);
    }

    /** The year format completed with " Q" and the quarter number; it reads a quarter as its first day. */
    public DateFormat getDateFormatter(String formatName, Locale locale) {
        final SimpleDateFormat year = (SimpleDateFormat)super.getDateFormatter(formatName, locale);
        // The copy keeps the year pattern and symbols, and takes the time zone so that the
        // inherited calendar works out months in this type's zone.
        return new SimpleDateFormat(year.toPattern(), year.getDateFormatSymbols()) {
            {
                setTimeZone(year.getTimeZone());
            }

            public StringBuffer format(Date date, StringBuffer sb, FieldPosition position) {
                calendar.setTime(date);
                // August, which is month 7, gives 7 / 3 + 1 = 3.
                return super.format(date, sb, position).append(" Q").append(calendar.get(Calendar.MONTH) / 3 + 1);
            }

            public Date parse(String text, ParsePosition position) {
                Date date = super.parse(text, position);
                int i = position.getIndex();
                // After the year, the text must go on with " Q" and one digit from 1 to 4;
                // otherwise the error index marks where the suffix should begin.
                if (date == null || !text.startsWith(" Q", i) || i + 2 >= text.length() || "1234".indexOf(text.charAt(i + 2)) < 0) {
                    position.setErrorIndex(i);
                    return null;
                }
                position.setIndex(i + 3);
                calendar.setTime(date);
                // Quarter n adds 3 * (n - 1) months to the parsed date, so "Q3" adds 6.
                calendar.add(Calendar.MONTH, 3 * (text.charAt(i + 2) - '1'));
                return calendar.getTime();
            }
        };
    }
}
