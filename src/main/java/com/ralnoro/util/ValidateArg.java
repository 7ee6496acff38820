package com.ralnoro.util;

/**
 * Checks on method arguments.
 */
public class ValidateArg {

    /** Throws IllegalArgumentException naming the argument when it is null. */
    public static void notNull(Object value, String name) {
        if (value == null) {
            // notNull(x, "locale") throws with the message "Argument locale is null".
            throw new IllegalArgumentException("Argument " + name + " is null");
        }
    }
}
