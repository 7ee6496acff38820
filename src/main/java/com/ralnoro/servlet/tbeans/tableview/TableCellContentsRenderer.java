package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;

/**
 * Writes what goes inside a table cell: it is given the value and the actions of the cell and
 * returns the component that writes them.
 */
public interface TableCellContentsRenderer
{
    /**
     * The component may be the renderer itself set up for this cell, so write it before asking for
     * the next; the value may be ignored.
     */
    TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions);

    void setActions(ActionList actions);

    ActionList getActions();

    void setTableView(AbstractBaseTableView viewer);

    AbstractBaseTableView getTableView();

    String getId();

    void setId(String id);

    void setLocale(Locale locale);
}
