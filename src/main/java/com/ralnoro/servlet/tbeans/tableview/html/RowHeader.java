package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.tableview.BaseRowHeader;

/**
 * The row header of an HTML table view; its cells are written as th cells.
 */
public class RowHeader extends BaseRowHeader
{
    /** The cells take their values and styles from the table as it writes them. */
    public RowHeader(TableView table)
    {
        // Row header cells are written as th cells by this header renderer.
        setDefaultRenderer(new DefaultTableHeaderRenderer());
    }
}
