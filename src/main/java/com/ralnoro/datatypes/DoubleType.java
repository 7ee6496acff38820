package com.ralnoro.datatypes;

import com.ralnoro.text.Message;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Floating point values: numbers, and texts holding a number in the locale's notation.
 */
public class DoubleType implements DataTypeInterface {

    public static final DoubleType DEFAULT_INSTANCE = new DoubleType();

    /** Like DEFAULT_INSTANCE, but a text that holds no number is given back as it is instead of failing. */
    public static final DoubleType DEFAULT_INSTANCE_TRUNCATE_NO_ERROR = new DoubleType() {
        // Only IllegalArgumentException is caught, so a text such as "n/a" comes back as that same
        // String rather than a Double.
        public Object coerceValue(Object value, Locale locale) {
            try {
                return super.coerceValue(value, locale);
            } catch (IllegalArgumentException e) {
                return value;
            }
        }
    };

    public Object coerceValue(Object value, Locale locale) {
        if (value == null || value instanceof Double) {
            return value;
        }
        // Other Numbers are widened to double, so a Long above 2^53 may be rounded to a nearby
        // value.
        return Double.valueOf(value instanceof Number ? ((Number)value).doubleValue() : parse(value, locale, "DoubleType."));
    }

    public String getDisplayString(Object value, Locale locale) {
        return value == null ? "" : NumberFormat.getNumberInstance(toLocale(locale)).format(coerceValue(value, locale));
    }

    /**
     * The number a whole text holds in the locale's notation; else IllegalArgumentException with the
     * invalid-value message of the type named by the resource prefix.
     */
    static double parse(Object value, Locale locale, String prefix) {
        String text = value.toString().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = NumberFormat.getNumberInstance(toLocale(locale)).parse(text, position);
        // The whole text must be used. For "12abc" parsing stops at index 2 of 5, so it is
        // rejected rather than read as 12.
        if (number == null || position.getIndex() != text.length()) {
            throw new IllegalArgumentException(Message.format(RB.getStringResource(prefix, "invalid.fmt.txt", locale), text));
        }
        return number.doubleValue();
    }

    /**
     * A null locale means the default locale at the time of the call.
     */
    static Locale toLocale(Locale locale) {
        return locale == null ? Locale.getDefault() : locale;
    }
}
