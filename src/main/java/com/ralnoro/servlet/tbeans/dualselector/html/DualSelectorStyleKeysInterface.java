package com.ralnoro.servlet.tbeans.dualselector.html;

/**
 * Marks a component styled by the dual selector style keys: DUALSELECTOR_CONTAINER,
 * DUALSELECTOR_SOURCE_CONTAINER, DUALSELECTOR_TARGET_CONTAINER, DUALSELECTOR_SOURCE_LISTBOX,
 * DUALSELECTOR_TARGET_LISTBOX, DUALSELECTOR_SOURCE_LABEL_AREA, DUALSELECTOR_TARGET_LABEL_AREA and
 * DUALSELECTOR_BUTTON, each the class of that part in the template.
 */
public interface DualSelectorStyleKeysInterface {
}
