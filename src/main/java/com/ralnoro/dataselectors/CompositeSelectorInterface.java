package com.ralnoro.dataselectors;

/**
 * A selector made of sub-selectors, each kept under a key.
 */
public interface CompositeSelectorInterface {

    /**
     * Keeps the sub-selector under the key, and getComponentSelector returns it for the same key.
     */
    void setComponentSelector(DataSelectorInterface component, String key);

    DataSelectorInterface getComponentSelector(String key);
}
