package com.ralnoro.servlet.tbeans.datasource;

/**
 * Thrown by DataSourceValidationInterface.validate when a value does not name a usable data
 * source; the message is localized.
 */
public class DataSourceValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is shown as given, so pass it already localized.
     */
    public DataSourceValidationException(String message) {
        super(message);
    }
}
