/*
 * Looks up the localized strings of the prompt panels.
 */
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * String resources of the prompt panels.
 */
public class RB {

    public static String getStringResource(String prefix, String key, Locale locale) {
        // The prefix and key are joined as is, so "PromptComponent." and "apply.txt" look up
        // "PromptComponent.apply.txt".
        return RBSupport.getString(RB.class, prefix + key, locale);
    }
}
