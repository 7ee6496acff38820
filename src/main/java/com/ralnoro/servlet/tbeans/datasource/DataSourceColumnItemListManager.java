package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.servlet.tbeans.itemlistmanager.TableItemListManager;

/**
 * The list of chosen data source columns of a DataSourceColumnPicker in multiple selection: a
 * table item list manager whose table shows one column per row, with the picker's browse button
 * ("DATASOURCECOLUMN_BROWSE_BUTTON", set by the picker) above its buttons. The
 * "Data_Source_Column_Item_List_Manager" template lays it out.
 */
public class DataSourceColumnItemListManager extends TableItemListManager {

    private static final long serialVersionUID = 1L;

    public DataSourceColumnItemListManager() {
        // Set in the constructor, so every instance uses this layout until setTemplateKey changes
        // it.
        setTemplateKey("Data_Source_Column_Item_List_Manager");
    }
}
