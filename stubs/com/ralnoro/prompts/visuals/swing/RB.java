// Stand-in for the prompt framework's prompt editors: their string resources.
package com.ralnoro.prompts.visuals.swing;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of the prompt editors.
 */
public class RB {

    public static String getStringResource(String prefix, String key, Locale locale) {
        return RBSupport.getString(RB.class, prefix + key, locale);
    }
}
