package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes one table cell holding an input for its value; the name is the name the edited value is
 * sent back under.
 */
public interface TableCellEditor
{
    /**
     * Writes the whole cell, not only its input; the input itself comes from the contents editor.
     */
    void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException;

    TableCellContentsEditor getTableCellContentsEditor();

    void setLocale(Locale locale);
}
