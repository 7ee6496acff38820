package com.ralnoro.servlet.tbeans.tableview;

import java.util.Locale;

/**
 * The row header of a table view: the default renderer of the cells that head each row.
 */
public abstract class BaseRowHeader
{
    private TableCellRenderer defaultRenderer;

    public TableCellRenderer getDefaultRenderer()
    {
        return defaultRenderer;
    }

    public void setDefaultRenderer(TableCellRenderer renderer)
    {
        defaultRenderer = renderer;
    }

    public void setLocale(Locale locale)
    {
        // With no renderer set, the locale is dropped; it is not kept for a later renderer.
        if (defaultRenderer != null)
        {
            defaultRenderer.setLocale(locale);
        }
    }
}
