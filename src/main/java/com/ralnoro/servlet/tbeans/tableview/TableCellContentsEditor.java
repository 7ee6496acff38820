package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;

/**
 * Writes the input that edits a table cell: it is given the value of the cell and the name the
 * edited value is sent back under, and returns the component that writes the input.
 */
public interface TableCellContentsEditor
{
    /**
     * An implementation may return itself set up for this cell, so write the component before
     * asking for the next cell.
     */
    TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions);

    void setActions(ActionList actions);

    ActionList getActions();

    void setTableView(AbstractBaseTableView viewer);

    AbstractBaseTableView getTableView();

    void setLocale(Locale locale);
}
