package com.ralnoro.actionprovider.strategies.dataselector;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of the data selector actions.
 */
public class RB
{
    /**
     * The resource key is the prefix and the key joined with nothing between them.
     */
    public static String getStringResource(String prefix, String key, Locale locale)
    {
        return RBSupport.getString(RB.class, prefix + key, locale);
    }
}
