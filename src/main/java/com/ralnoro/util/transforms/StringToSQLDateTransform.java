package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses text written in the short date format of a locale into a java.sql.Date.
 */
public class StringToSQLDateTransform extends StringToDateTransform
{
    public StringToSQLDateTransform()
    {
        this(Locale.getDefault());
    }

    public StringToSQLDateTransform(Locale locale)
    {
        super(DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale));
    }

    protected Object toResult(Date date)
    {
        // Keeps the millisecond instant of the parse, which is midnight of that day in the
        // format's time zone.
        return new java.sql.Date(date.getTime());
    }
}
