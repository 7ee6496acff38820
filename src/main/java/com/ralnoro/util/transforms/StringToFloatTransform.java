package com.ralnoro.util.transforms;

import java.util.Locale;

/**
 * Parses text written in the number format of a locale into a Float; empty text gives null.
 */
public class StringToFloatTransform implements TransformInterface
{
    private final Locale locale;

    public StringToFloatTransform()
    {
        this(Locale.getDefault());
    }

    public StringToFloatTransform(Locale locale)
    {
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public Object transform(Object value) throws TransformException
    {
        Number n = StringToDoubleTransform.parse(value, locale);
        // Same rules as StringToDoubleTransform; floatValue rounds, so "0.1" becomes the nearest
        // float, not the nearest double.
        return n == null ? null : Float.valueOf(n.floatValue());
    }
}
