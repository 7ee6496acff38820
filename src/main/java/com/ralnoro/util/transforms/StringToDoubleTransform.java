package com.ralnoro.util.transforms;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Parses text written in the number format of a locale into a Double; empty text gives null.
 */
public class StringToDoubleTransform implements TransformInterface
{
    private final Locale locale;

    public StringToDoubleTransform()
    {
        this(Locale.getDefault());
    }

    public StringToDoubleTransform(Locale locale)
    {
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public Object transform(Object value) throws TransformException
    {
        Number n = parse(value, locale);
        return n == null ? null : Double.valueOf(n.doubleValue());
    }

    /** The number the whole text gives in the locale, or null for empty text. */
    static Number parse(Object value, Locale locale) throws TransformException
    {
        String s = value == null ? "" : value.toString().trim();
        if (s.length() == 0)
        {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        // NumberFormat may return a Long or a Double, hence doubleValue in the callers. In
        // Locale.US "1,234.5" gives 1234.5, while "12abc" stops at index 2 and is rejected with
        // the trimmed text as message.
        Number n = NumberFormat.getInstance(locale).parse(s, pos);
        if (n == null || pos.getIndex() != s.length())
        {
            throw new TransformException(s);
        }
        return n;
    }
}
