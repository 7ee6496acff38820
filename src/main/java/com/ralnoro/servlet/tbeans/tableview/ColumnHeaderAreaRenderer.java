package com.ralnoro.servlet.tbeans.tableview;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Writes all the column header cells of a table view at once, in place of one cell per column
 * (for headers that span or group columns).
 */
public interface ColumnHeaderAreaRenderer
{
    /**
     * @param renderer the table's default header cell renderer
     * @param visibleColumns the 1-based positions (Integers) of the columns shown
     */
    void writeColumnHeaderCells(PrintWriter out, TableCellRenderer renderer, TableColumnModel columnModel, List visibleColumns) throws IOException;
}
