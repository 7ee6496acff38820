package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * A kind of data value: turns what a user or a model gives into a value of the kind and shows
 * values of the kind as text.
 */
public interface DataTypeInterface {

    /**
     * The value as this type holds it. Throws IllegalArgumentException, with a message for the
     * user, when the value cannot be one.
     */
    Object coerceValue(Object value, Locale locale);

    /** The text shown for a value of this type. */
    String getDisplayString(Object value, Locale locale);
}
