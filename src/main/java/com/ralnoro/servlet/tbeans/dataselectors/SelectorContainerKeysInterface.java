package com.ralnoro.servlet.tbeans.dataselectors;

/**
 * The keys of the OK and Cancel buttons of a selector container, and of the id of the row that
 * holds them.
 */
public interface SelectorContainerKeysInterface {
    /**
     * Each constant holds its own name, so the three key strings are distinct.
     */
    String SELECTORCONTAINER_OK_BUTTON = "SELECTORCONTAINER_OK_BUTTON";
    String SELECTORCONTAINER_CANCEL_BUTTON = "SELECTORCONTAINER_CANCEL_BUTTON";
    String SELECTORCONTAINER_BUTTON_ROW_ID = "SELECTORCONTAINER_BUTTON_ROW_ID";
}
