package com.ralnoro.servlet.tbeans.datasource;

import java.util.Locale;

/**
 * A picker that checks a value typed or chosen for it before the value is used.
 */
public interface DataSourceValidationInterface {

    /**
     * Throws a DataSourceValidationException, with a message in the locale, when the value does
     * not name a usable data source.
     */
    void validate(Object value, Locale locale) throws Exception;
}
