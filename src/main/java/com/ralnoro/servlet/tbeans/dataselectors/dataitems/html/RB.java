package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of this package.
 */
public class RB
{
    /**
     * The prefix and key are joined as they are: prefix "A." with key "b.txt" looks up "A.b.txt".
     */
    public static String getStringResource(String prefix, String key, Locale locale)
    {
        return RBSupport.getString(RB.class, prefix + key, locale);
    }

    /** The resource of a whole key (prefix included). */
    public static String getStringResource(String key, Locale locale)
    {
        return RBSupport.getString(RB.class, key, locale);
    }
}
