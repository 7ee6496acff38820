package com.ralnoro.models.datasources;

/**
 * A source of data a user picks from: its type (1 a workspace table, 4 an information map) and
 * where it is.
 */
public interface DataSourceInterface {

    long getDataSourceType();

    String getDataSourceLocation();
}
