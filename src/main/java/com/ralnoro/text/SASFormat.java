package com.ralnoro.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SAS format (name, width, period, decimals: BEST12., COMMA10.2, DOLLAR12.2, PERCENT8.1, F8.2,
 * DATE9., DDMMYY10., MMDDYY10., YYMMDD10., MONYY7., YEAR4., WORDDATE18., DATETIME20., TIME8.,
 * HHMM5.) as a java.text.Format. A number shown in a date, datetime or time format is a SAS value:
 * days (dates) or seconds (datetimes, times) from 1 January 1960; dates are shown and read in UTC.
 */
public class SASFormat extends Format
{
    // 1 January 1960 in milliseconds from 1 January 1970
    private static final long EPOCH_1960 = -315619200000L;
    /**
     * The first seven entries are dates counted in days and the last three are counted in seconds.
     * getInstance splits them at index 7, so new dates go before DATETIME.
     */
    private static final String[][] DATE_PATTERNS = {
        {"DATE", "ddMMMyyyy"}, {"DDMMYY", "dd/MM/yyyy"}, {"MMDDYY", "MM/dd/yyyy"}, {"YYMMDD", "yyyy-MM-dd"},
        {"MONYY", "MMMyyyy"}, {"YEAR", "yyyy"}, {"WORDDATE", "MMMM d, yyyy"},
        {"DATETIME", "ddMMMyyyy:HH:mm:ss"}, {"TIME", "H:mm:ss"}, {"HHMM", "H:mm"}};

    private final Format format;
    // milliseconds in one unit of a SAS value: a day for dates, a second otherwise; 0 for numbers
    private final long unit;
    private final boolean upperCase;

    private SASFormat(Format format, long unit, boolean upperCase)
    {
        this.format = format;
        this.unit = unit;
        this.upperCase = upperCase;
    }

    public static SASFormat getInstance(String sasFormat)
    {
        return getInstance(sasFormat, Locale.getDefault());
    }

    /** The format in the locale, or null for a format this class does not know. */
    public static SASFormat getInstance(String sasFormat, Locale locale)
    {
        // Letters, an optional width, a period and optional decimals: BEST12., COMMA10.2 and 12.2
        // match; a format with no period gives null.
        if (sasFormat == null || !sasFormat.matches("[A-Za-z]*[0-9]*\\.[0-9]*"))
            return null;
        // The width is dropped; only the name and the decimals shape the output.
        String name = sasFormat.replaceAll("[0-9]*\\.[0-9]*$", "").toUpperCase();
        String digits = sasFormat.substring(sasFormat.indexOf('.') + 1);
        // COMMA10.2 gives 2 decimals and the fraction .00.
        int decimals = digits.length() == 0 ? 0 : Integer.parseInt(digits);
        String fraction = decimals == 0 ? "" : "." + "0".repeat(decimals);
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        if (name.equals("BEST"))
            return new SASFormat(new DecimalFormat("0.##########", symbols), 0, false);
        if (name.equals("") || name.equals("F"))
            return new SASFormat(new DecimalFormat("0" + fraction, symbols), 0, false);
        if (name.equals("COMMA") || name.equals("DOLLAR"))
            return new SASFormat(new DecimalFormat((name.equals("DOLLAR") ? "$" : "") + "#,##0" + fraction, symbols), 0, false);
        if (name.equals("PERCENT"))
            return new SASFormat(new DecimalFormat("0" + fraction + "%", symbols), 0, false);
        for (int i = 0; i < DATE_PATTERNS.length; i++)
        {
            if (DATE_PATTERNS[i][0].equals(name))
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERNS[i][1], locale);
                // UTC keeps a day count on midnight, with no zone offset moving it to another day.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // DATE, DATETIME and MONYY show month names in upper case, as in 01JAN1960 in
                // English.
                return new SASFormat(dateFormat, i < 7 ? 86400000L : 1000L, DATE_PATTERNS[i][1].startsWith("ddMMM") || name.equals("MONYY"));
            }
        }
        return null;
    }

    public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos)
    {
        if (unit > 0 && value instanceof Number)
            value = new Date(EPOCH_1960 + Math.round(((Number)value).doubleValue() * unit));
        if (!upperCase)
            return format.format(value, toAppendTo, pos);
        return toAppendTo.append(format.format(value).toUpperCase());
    }

    /** Reads a number, or a Date for a date, datetime or time format. */
    public Object parseObject(String source, ParsePosition pos)
    {
        // The text is read back as a Date, not as a SAS number.
        return format.parseObject(source, pos);
    }
}
