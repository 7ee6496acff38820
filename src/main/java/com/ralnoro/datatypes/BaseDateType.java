package com.ralnoro.datatypes;

import com.ralnoro.MissingValues;
import com.ralnoro.text.Message;
import com.ralnoro.text.NLFormats;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the date kinds (date, time, time stamp, year, quarter, month, week): values are Dates,
 * or DatePeriods for relative values, shown in the kind's format (see NLFormats) in its time zone.
 */
public abstract class BaseDateType implements DataTypeInterface {

    private final DateTypes dateType;
    private final TimeZone timeZone;

    /** A kind of the date type in the time zone; the default zone when null. */
    protected BaseDateType(DateTypes dateType, TimeZone timeZone) {
        this.dateType = dateType;
        // The zone is fixed at construction, so a later change of the default zone does not reach
        // this type.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    /** The name of the format values of this kind are shown in. */
    public String getDefaultFormatName() {
        return dateType.getFormatName();
    }

    /** The formatter of the named format, of the default one when null, in the locale and this kind's time zone. */
    public DateFormat getDateFormatter(String formatName, Locale locale) {
        locale = DoubleType.toLocale(locale);
        // A new formatter is built on each call, because SimpleDateFormat must not be shared
        // between threads and subclasses alter the one they get.
        SimpleDateFormat format = new SimpleDateFormat(NLFormats.getPattern(formatName == null ? getDefaultFormatName() : formatName, locale), locale);
        format.setTimeZone(timeZone);
        return format;
    }

    /**
     * A Date as it is; a text as a relative value of this kind ("D-1D", see DatePeriod) or as a
     * date in the default format.
     */
    public Object coerceValue(Object value, Locale locale) {
        if (value == null || value instanceof Date) {
            return value;
        }
        String text = value.toString().trim();
        DatePeriod period = DatePeriod.parse(text, locale);
        // A relative value of another kind, such as a month period for a date type, is not taken
        // here and is parsed as a date instead.
        if (period != null && period.getDateType() == dateType) {
            return period;
        }
        try {
            // DateFormat.parse(String) needs only a leading part of the text to parse; what
            // follows the date is not checked.
            return getDateFormatter(null, locale).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(Message.format(RB.getStringResource("BaseDateType.", "invalid.fmt.txt", locale), text));
        }
    }

    /** The value in the default format; a relative value in words; a missing value as its text. */
    public String getDisplayString(Object value, Locale locale) {
        // Only relative periods are written in words. Other DatePeriods reach the last line and
        // show as their toString().
        if (value instanceof DatePeriod && ((DatePeriod)value).isRelativeDate()) {
            return ((DatePeriod)value).toString(null, locale);
        }
        if (value instanceof Calendar) {
            // A Calendar is turned into its Date so that it is formatted like one.
            value = ((Calendar)value).getTime();
        }
        if (value instanceof Date) {
            return getDateFormatter(null, locale).format((Date)value);
        }
        if (value instanceof MissingValues) {
            return MissingValues.toDisplayString((MissingValues)value, locale);
        }
        // A null value shows as empty text, not "null".
        return value == null ? "" : value.toString();
    }
}
