package com.ralnoro.servlet.util;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of this package.
 */
public class RB {

    /** The resource in the default locale. */
    public static String getStringResource(String prefix, String key) {
        return getStringResource(prefix, key, null);
    }

    public static String getStringResource(String prefix, String key, Locale locale) {
        // The looked-up key is prefix followed by key, e.g. "Foo." and "bar.txt" give
        // "Foo.bar.txt".
        return RBSupport.getString(RB.class, prefix + key, locale);
    }
}
