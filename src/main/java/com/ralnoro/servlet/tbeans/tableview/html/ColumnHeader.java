package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.tableview.BaseColumnHeader;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;

/**
 * The column header of an HTML table view; its cells are written as th cells.
 */
public class ColumnHeader extends BaseColumnHeader
{
    public ColumnHeader(TableView table, TableColumnModel columnModel)
    {
        super(table, columnModel);
        // Header cells are written as th cells by this header renderer.
        setDefaultRenderer(new DefaultTableHeaderRenderer());
    }
}
