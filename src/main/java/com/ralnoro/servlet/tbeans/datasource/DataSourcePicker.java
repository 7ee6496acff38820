package com.ralnoro.servlet.tbeans.datasource;

/**
 * The keys under which the data source pickers (file, folder, library pickers) hold their text
 * entry and their Browse button; the "Data_Source_Picker" template lays the two out.
 */
public class DataSourcePicker {

    public static final String DATASOURCE_TEXT = "DATASOURCE_TEXT";

    public static final String DATASOURCE_BUTTON = "DATASOURCE_BUTTON";
}
