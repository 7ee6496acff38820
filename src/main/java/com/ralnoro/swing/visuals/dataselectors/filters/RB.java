/*
 * Returns a filter selector string resolved through RBSupport, keyed by the prefix and key joined
 * into one name.
 */
package com.ralnoro.swing.visuals.dataselectors.filters;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of the filter selectors.
 */
public class RB
{
    public static String getStringResource(String prefix, String key, Locale locale)
    {
        return RBSupport.getString(RB.class, prefix + key, locale);
    }
}
