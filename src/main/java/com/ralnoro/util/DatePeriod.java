package com.ralnoro.util;

import com.ralnoro.text.NLFormats;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date standing for a period of a date type (its day, week, month, quarter, year or moment),
 * either absolute or relative to the moment it is made. A relative value is written as the type's
 * code followed by signed offsets with their units, in the order years (Y), quarters (Q), months
 * (M), weeks (W), days (D), hours (H) and minutes (I): "D" is today, "D-1D" yesterday, "D-1Y" this
 * day last year. As a Date it holds the moment it stands for, resolved when it is made.
 */
public class DatePeriod extends Date {

    /**
     * Unit letters in offset order; a letter's index picks its FIELDS entry and its slot in
     * offsets.
     */
    private static final String UNITS = "YQMWDHI";
    /**
     * Quarters are added as MONTH and tripled in the constructor; index 4 is the day offset
     * getNDays reads.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.MONTH, Calendar.WEEK_OF_YEAR,
                                         Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    /**
     * Every code this matches is a DateTypes code, so forCode in parse never gets an unknown one;
     * offsets may repeat and come in any order.
     */
    private static final Pattern RELATIVE = Pattern.compile("(DT|WD|[DTYQMW])((?:[-+]?\\d+[YQMWDHI])*)");
    private static final Pattern OFFSET = Pattern.compile("([-+]?\\d+)([YQMWDHI])");

    private final DateTypes type;
    // the offsets in UNITS order; null for an absolute date
    private final int[] offsets;
    /**
     * Null means the default locale, applied in getCalendar.
     */
    private final Locale locale;

    /** The current period of the type: today, now, this month... */
    public DatePeriod(DateTypes type, Locale locale) {
        // All offsets zero: the moment of construction, written "D" for a date.
        this(type, 0, 0, 0, 0, 0, 0, 0, locale);
    }

    /** The period of the type that lies the given offsets away from now. */
    public DatePeriod(DateTypes type, int years, int quarters, int months, int weeks, int days, int hours, int minutes,
            Locale locale) {
        this(type, new int[] {years, quarters, months, weeks, days, hours, minutes}, locale);
    }

    /** The period of the type that holds the date. */
    public DatePeriod(Date date, DateTypes type, Locale locale) {
        // A null date throws NullPointerException here.
        super(date.getTime());
        this.type = type;
        this.offsets = null;
        this.locale = locale;
    }

    /**
     * The implicit super() has already set this Date to now; the offsets are applied to that
     * moment.
     */
    private DatePeriod(DateTypes type, int[] offsets, Locale locale) {
        this.type = type;
        this.offsets = offsets;
        this.locale = locale;
        // The locale must be assigned before this, as getCalendar reads it.
        Calendar cal = getCalendar();
        // Adds run from years down to minutes; Calendar.add clamps month ends, so January 31 plus
        // 1M gives the last day of February.
        for (int i = 0; i < offsets.length; i++) {
            // a quarter is three months
            cal.add(FIELDS[i], i == 1 ? 3 * offsets[i] : offsets[i]);
        }
        setTime(cal.getTimeInMillis());
    }

    /** The relative value a text writes ("D-1D"), or null when the text is not one. */
    public static DatePeriod parse(String text, Locale locale) {
        // Surrounding white space is ignored; null text gives null.
        Matcher m = text == null ? null : RELATIVE.matcher(text.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        int[] offsets = new int[UNITS.length()];
        // A unit given twice adds up: "D-1D-2D" is three days back.
        for (Matcher o = OFFSET.matcher(m.group(2)); o.find();) {
            // A number outside the int range throws NumberFormatException.
            offsets[UNITS.indexOf(o.group(2))] += Integer.parseInt(o.group(1));
        }
        return new DatePeriod(DateTypes.forCode(m.group(1)), offsets, locale);
    }

    private Calendar getCalendar() {
        Calendar cal = Calendar.getInstance(locale == null ? Locale.getDefault() : locale);
        cal.setTime(this);
        return cal;
    }

    public DateTypes getDateType() {
        return type;
    }

    public boolean isRelativeDate() {
        return offsets != null;
    }

    /** The offset in days of a relative value, 0 for an absolute one. */
    public int getNDays() {
        return offsets == null ? 0 : offsets[4];
    }

    /** The hour on the 12-hour clock, 0 to 11. */
    public int getHour() {
        // Noon and midnight both give 0.
        return getCalendar().get(Calendar.HOUR);
    }

    /** 0 before noon, 1 after. */
    public int getAMPM() {
        return getCalendar().get(Calendar.AM_PM);
    }

    /** The quarter of the year, 1 to 4. */
    public int getQuarter() {
        // MONTH counts from 0: May is 4, giving quarter 2.
        return getCalendar().get(Calendar.MONTH) / 3 + 1;
    }

    /** The week of the year; the first week is the first with four of its days in the year. */
    public int getWeek() {
        Calendar cal = getCalendar();
        // Changes only this copy of the calendar; the first day of the week stays the locale's.
        cal.setMinimalDaysInFirstWeek(4);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The first moment of the period: midnight of the day, of the first day of the week, month,
     * quarter or year; the moment itself for times and time stamps.
     */
    public Date getStartOfPeriod() {
        Calendar cal = getCalendar();
        // DATE and WEEKDAY stop at midnight of the day itself.
        if (type != DateTypes.TIME && type != DateTypes.TIMESTAMP) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (type == DateTypes.WEEK) {
                // Days back to the locale's first day: Thursday (5) with Monday (2) first goes
                // back 3; the +7 makes Sunday (1) go back 6, not -1.
                cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
            } else if (type == DateTypes.YEAR || type == DateTypes.QUARTER || type == DateTypes.MONTH) {
                cal.set(Calendar.DATE, 1);
                if (type == DateTypes.YEAR) {
                    cal.set(Calendar.MONTH, 0);
                } else if (type == DateTypes.QUARTER) {
                    // Months count from 0: August (7) becomes 6, July.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                }
            }
        }
        return cal.getTime();
    }

    /** A relative value as its text ("D-1D"); an absolute one as a Date. */
    public String toString() {
        if (offsets == null) {
            return super.toString();
        }
        // Zero offsets are left out and positive ones get no '+', which parse still reads.
        StringBuffer sb = new StringBuffer(type.getCode());
        for (int i = 0; i < offsets.length; i++) {
            if (offsets[i] != 0) {
                sb.append(offsets[i]).append(UNITS.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The text shown for the period: an absolute one in the format (the type's format when null),
     * a relative one in words of the locale, e.g. "Yesterday" or "5 days ago".
     */
    public String toString(DateFormat format, Locale locale) {
        if (offsets == null) {
            if (format == null) {
                format = new SimpleDateFormat(NLFormats.getPattern(type.getFormatName(), locale), locale);
            }
            return format.format(this);
        }
        // named relative values (today, yesterday...) have their own text
        String name = getString(toString(), locale);
        if (name != null) {
            return name;
        }
        StringBuffer amounts = new StringBuffer();
        int sign = 0;
        for (int i = 0; i < offsets.length; i++) {
            if (offsets[i] != 0) {
                // The word "ago" or "fromNow" follows the sign of the first nonzero offset in
                // UNITS order.
                sign = sign == 0 ? offsets[i] : sign;
                amounts.append(amounts.length() == 0 ? "" : ", ")
                       .append(MessageFormat.format(getString("unit." + UNITS.charAt(i), locale), Math.abs(offsets[i])));
            }
        }
        // With no nonzero offset the sign stays 0, so "fromNow" is used with empty amounts.
        return MessageFormat.format(getString(sign < 0 ? "ago" : "fromNow", locale), amounts.toString());
    }

    private static String getString(String name, Locale locale) {
        // Keys read e.g. "DatePeriod.D-1D.txt" for named values and "DatePeriod.unit.D.txt" for
        // units.
        String key = "DatePeriod." + name + ".txt";
        String text = RBSupport.getString(DatePeriod.class, key, locale);
        // RBSupport returns the key itself when it is missing, so that means there is no text.
        return key.equals(text) ? null : text;
    }
}
