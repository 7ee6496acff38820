package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 * Parses text written in the short date format of a locale into a Date; empty text gives null.
 * The subclasses parse other formats and return the java.sql types.
 */
public class StringToDateTransform implements TransformInterface
{
    private final DateFormat format;

    public StringToDateTransform()
    {
        this(Locale.getDefault());
    }

    public StringToDateTransform(Locale locale)
    {
        this(DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale));
    }

    protected StringToDateTransform(DateFormat format)
    {
        this.format = format;
        // Strict parsing makes "2/30/24" fail instead of rolling over to March 1. This is set on
        // the format passed in.
        this.format.setLenient(false);
    }

    public Object transform(Object value) throws TransformException
    {
        String s = value == null ? "" : value.toString().trim();
        if (s.length() == 0)
        {
            return null;
        }
        try
        {
            // Parsing with a position stops at the first character it cannot use, so "3/5/24 x"
            // still yields a date; requiring the index to reach the end rejects such trailing
            // text.
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            if (date == null || pos.getIndex() != s.length())
            {
                throw new ParseException("Unparseable date: \"" + s + "\"",
                        pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex());
            }
            return toResult(date);
        }
        catch (ParseException e)
        {
            throw new TransformException(e.getMessage());
        }
    }

    /** The value returned for the parsed date. */
    protected Object toResult(Date date)
    {
        return date;
    }
}
