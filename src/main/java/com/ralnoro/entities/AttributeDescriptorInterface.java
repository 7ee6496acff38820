package com.ralnoro.entities;

import java.util.Locale;

/**
 * Describes one attribute of an entity: its name, its display label, whether it is visible, and
 * supplemental properties such as "ENCODE", "EXTERNAL", "COMMAND" or "DYNAMIC".
 */
public interface AttributeDescriptorInterface {

    String getName();

    /** The label for the locale, or null to use the name. */
    String getLabel(Locale locale);

    boolean isVisible();

    /**
     * Keys are the plain names listed above, such as "ENCODE". Values are untyped, so callers cast
     * what they read.
     */
    Object getSupplementalProperty(String key);

    void setSupplementalProperty(String key, Object value);
}
