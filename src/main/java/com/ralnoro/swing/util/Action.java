package com.ralnoro.swing.util;

/**
 * An action shown by a view: named values (such as "Name", "ShortDescription", "SmallIconName" or
 * "URL") and an enabled state.
 */
public interface Action {

    /**
     * Values are looked up by key, such as "Name" or "URL".
     */
    Object getValue(String key);

    void putValue(String key, Object value);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
