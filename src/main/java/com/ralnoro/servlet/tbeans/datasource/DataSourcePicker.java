package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

/**
 * The keys under which the data source pickers (file, folder, library pickers) hold their text
 * entry and their Browse button; the "Data_Source_Picker" template lays the two out. As a base,
 * a picker of data sources that finds the data source at a typed-in location.
 */
public abstract class DataSourcePicker extends BaseCompositeTransformation {

    /**
     * Every picker uses the same component keys, so one template lays them all out.
     */
    public static final String DATASOURCE_TEXT = "DATASOURCE_TEXT";

    public static final String DATASOURCE_BUTTON = "DATASOURCE_BUTTON";

    /** The data source at the location typed into the picker's text entry. */
    public abstract DataSourceInterface getDataSource(String location);
}
