package com.ralnoro.servlet.tbeans.tableview;

import java.util.Locale;

/**
 * Holds the renderers set for the column header row and the row headers.
 */
public class DefaultTableRowModel implements TableRowModel
{
    /**
     * Null until a renderer is set; setLocale skips it then.
     */
    private TableRowRenderer columnHeaderRowRenderer;
    private TableCellRenderer rowHeaderRenderer;

    public TableRowRenderer getColumnHeaderRowRenderer()
    {
        return columnHeaderRowRenderer;
    }

    public void setColumnHeaderRowRenderer(TableRowRenderer renderer)
    {
        columnHeaderRowRenderer = renderer;
    }

    public TableCellRenderer getRowHeaderRenderer()
    {
        return rowHeaderRenderer;
    }

    public void setRowHeaderRenderer(TableCellRenderer renderer)
    {
        rowHeaderRenderer = renderer;
    }

    /** Passes the locale on to the renderers set here. */
    public void setLocale(Locale locale)
    {
        // Only renderers set at the time of this call get the locale, so set the renderers before
        // the locale.
        if (columnHeaderRowRenderer != null)
        {
            columnHeaderRowRenderer.setLocale(locale);
        }
        if (rowHeaderRenderer != null)
        {
            rowHeaderRenderer.setLocale(locale);
        }
    }
}
