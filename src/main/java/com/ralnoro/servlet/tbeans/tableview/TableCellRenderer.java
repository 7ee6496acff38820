package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes one table cell with its value; the contents of the cell come from its contents renderer.
 * The name, when given, is an anchor name written in the cell.
 */
public interface TableCellRenderer
{
    /**
     * A null name writes no anchor. The contents renderer supplies what goes between the start and
     * end tags of the cell.
     */
    void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException;

    TableCellContentsRenderer getTableCellContentsRenderer();

    void setLocale(Locale locale);
}
