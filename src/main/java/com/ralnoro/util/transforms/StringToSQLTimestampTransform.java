package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses text written in the short date and medium time format of a locale into a
 * java.sql.Timestamp.
 */
public class StringToSQLTimestampTransform extends StringToDateTransform
{
    public StringToSQLTimestampTransform()
    {
        this(Locale.getDefault());
    }

    public StringToSQLTimestampTransform(Locale locale)
    {
        // The text must hold both parts, the short date and the medium time, in the locale's
        // order; a date alone does not parse.
        super(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale));
    }

    protected Object toResult(Date date)
    {
        return new java.sql.Timestamp(date.getTime());
    }
}
