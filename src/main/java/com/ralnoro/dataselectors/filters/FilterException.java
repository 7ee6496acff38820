package com.ralnoro.dataselectors.filters;

/**
 * A filter model cannot be made from the data it was given.
 */
public class FilterException extends Exception {

    /**
     * Checked, so every caller that builds a filter model must handle it.
     */
    public FilterException(String message) {
        super(message);
    }
}
