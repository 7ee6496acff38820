package com.ralnoro.text;

import java.text.MessageFormat;

/**
 * A message made of a pattern in java.text.MessageFormat syntax and the argument that fills its
 * {0}; toString gives the text.
 */
public class Message {

    private final String pattern;
    private final Object argument;

    public Message(String pattern, Object argument) {
        this.pattern = pattern;
        this.argument = argument;
    }

    /** The text of the pattern filled with the argument. */
    public static String format(String pattern, Object argument) {
        return new Message(pattern, argument).toString();
    }

    /** The text of the bundle's pattern under the key filled with the argument. */
    public static String format(java.util.ResourceBundle bundle, String key, Object argument) {
        // getString throws MissingResourceException for a missing key.
        return format(bundle.getString(key), argument);
    }

    public String toString() {
        // In MessageFormat a single quote starts quoted text, so a literal apostrophe is written
        // as two; a null argument shows as "null".
        return MessageFormat.format(pattern, new Object[] {argument});
    }
}
