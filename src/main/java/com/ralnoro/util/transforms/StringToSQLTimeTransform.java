package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses text written in the medium time format of a locale into a java.sql.Time.
 */
public class StringToSQLTimeTransform extends StringToDateTransform
{
    public StringToSQLTimeTransform()
    {
        this(Locale.getDefault());
    }

    public StringToSQLTimeTransform(Locale locale)
    {
        super(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale));
    }

    protected Object toResult(Date date)
    {
        // A parse of a time alone falls on 1 January 1970, so the Time carries that date with the
        // parsed time of day.
        return new java.sql.Time(date.getTime());
    }
}
