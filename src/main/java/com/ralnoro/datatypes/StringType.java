package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * Text values: any value is held as its text.
 */
public class StringType implements DataTypeInterface {

    public static final StringType DEFAULT_INSTANCE = new StringType();

    public Object coerceValue(Object value, Locale locale) {
        // Any object is accepted as its toString(), so coerceValue never throws for this type.
        return value == null ? null : value.toString();
    }

    public String getDisplayString(Object value, Locale locale) {
        return value == null ? "" : value.toString();
    }
}
