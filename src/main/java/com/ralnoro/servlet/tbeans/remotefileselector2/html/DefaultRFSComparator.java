package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Orders the values of a file table: missing values first, dates by time, numbers by value and
 * anything else by its text, as the locale sorts text.
 */
public class DefaultRFSComparator implements Comparator {

    private final Collator collator;

    public DefaultRFSComparator(Locale locale) {
        // A null locale falls back to the JVM default.
        collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Null sorts before any value; two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Number && b instanceof Number) {
            // Mixed number types compare through double: Integer 3 against Long 10 gives -1.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Mixed types, such as a Date and a Number, compare by their text.
        return collator.compare(a.toString(), b.toString());
    }
}
