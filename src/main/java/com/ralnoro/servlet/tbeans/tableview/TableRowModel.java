package com.ralnoro.servlet.tbeans.tableview;

import java.util.Locale;

/**
 * The renderers a table uses for its column header row and its row headers; null means the
 * table's defaults.
 */
public interface TableRowModel
{
    TableRowRenderer getColumnHeaderRowRenderer();

    TableCellRenderer getRowHeaderRenderer();

    /**
     * Passes the locale on to the renderers it holds.
     */
    void setLocale(Locale locale);
}
