package com.ralnoro.servlet.tbeans.dataselectors.html;

/**
 * The keys of the style map of the buttons of a selector container.
 */
public interface SelectorContainerStyleKeysInterface {
    /**
     * Each value equals its constant's name, and style maps are looked up by that text.
     */
    String SELECTOR_CONTAINER_OK_BUTTON = "SELECTOR_CONTAINER_OK_BUTTON";
    String SELECTOR_CONTAINER_CANCEL_BUTTON = "SELECTOR_CONTAINER_CANCEL_BUTTON";
}
