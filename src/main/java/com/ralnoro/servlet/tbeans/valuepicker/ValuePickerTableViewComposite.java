package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

/**
 * The table a value picker offers its values in, without row numbers, with the picker's label and
 * search image above it.
 */
public class ValuePickerTableViewComposite extends TableViewComposite {

    /** The values are shown by their labels, whatever their data type. */
    public ValuePickerTableViewComposite(DataTypeInterface dataType) {
        // The row header is hidden on the data table, so rows show no numbers.
        setTemplateKey("Value_Picker_Table_View_Composite");
        ((TableView) getComponent("TABLEVIEW_TABLEDATA")).setRowHeaderVisible(false);
    }
}
