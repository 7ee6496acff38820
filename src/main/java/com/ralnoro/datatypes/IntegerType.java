/*
 * Coerces numbers and number texts to Integer, reusing DoubleType's whole-text parsing and then
 * checking that the result is whole and fits an int.
 */
package com.ralnoro.datatypes;

import com.ralnoro.text.Message;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Whole number values in the range of an int: numbers without a fraction, and texts holding one in
 * the locale's notation.
 */
public class IntegerType implements DataTypeInterface {

    public static final IntegerType DEFAULT_INSTANCE = new IntegerType();

    public Object coerceValue(Object value, Locale locale) {
        if (value == null || value instanceof Integer) {
            return value;
        }
        double number = value instanceof Number ? ((Number)value).doubleValue() : DoubleType.parse(value, locale, "IntegerType.");
        // Rejects fractions such as 2.5, whose rint is 2.0, and values outside the int range such
        // as 3e9; NaN also fails here, so the cast below is exact.
        if (number != Math.rint(number) || number > Integer.MAX_VALUE || number < Integer.MIN_VALUE) {
            throw new IllegalArgumentException(Message.format(RB.getStringResource("IntegerType.", "invalid.fmt.txt", locale), value));
        }
        return Integer.valueOf((int)number);
    }

    public String getDisplayString(Object value, Locale locale) {
        // Formats through coerceValue, so a text or a non-whole number fails rather than being
        // rounded by the integer format.
        return value == null ? "" : NumberFormat.getIntegerInstance(DoubleType.toLocale(locale)).format(coerceValue(value, locale));
    }
}
