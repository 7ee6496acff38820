package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

/**
 * Writes a header cell (th) of a table view: a column header, a row header or the corner cell.
 */
public class DefaultTableHeaderRenderer extends DefaultTableCellRenderer
{
    public DefaultTableHeaderRenderer()
    {
        // Uses the default label contents; setHeader makes the cell a th cell.
        setHeader(true);
    }

    public DefaultTableHeaderRenderer(TableCellContentsRenderer contentsRenderer)
    {
        super(contentsRenderer);
        setHeader(true);
    }
}
