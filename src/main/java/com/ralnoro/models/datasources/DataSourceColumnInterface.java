package com.ralnoro.models.datasources;

/**
 * A column of a data source: its label, its type (one bit of a mask of column types, so that a
 * picker can allow several types at once) and the data source it belongs to.
 */
public interface DataSourceColumnInterface {

    String getColumnLabel();

    /**
     * One bit only, so a picker can test it against a mask of allowed types with &.
     */
    long getColumnType();

    DataSourceInterface getDataSource();
}
