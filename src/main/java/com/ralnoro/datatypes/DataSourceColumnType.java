/*
 * Accepts only data source column objects as values and shows each by its column label; any other
 * non-null value is rejected with a localized message.
 */
package com.ralnoro.datatypes;

import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.text.Message;

import java.util.Locale;

/**
 * Data source column values (DataSourceColumnInterface), shown by their labels.
 */
public class DataSourceColumnType implements DataTypeInterface {

    public static final DataSourceColumnType DEFAULT_INSTANCE = new DataSourceColumnType();

    public Object coerceValue(Object value, Locale locale) {
        if (value == null || value instanceof DataSourceColumnInterface) {
            return value;
        }
        throw new IllegalArgumentException(Message.format(RB.getStringResource("DataSourceColumnType.", "invalid.fmt.txt", locale), value));
    }

    public String getDisplayString(Object value, Locale locale) {
        // Going through coerceValue first makes a non-column value fail with the same
        // IllegalArgumentException rather than a ClassCastException.
        return value == null ? "" : ((DataSourceColumnInterface) coerceValue(value, locale)).getColumnLabel();
    }
}
