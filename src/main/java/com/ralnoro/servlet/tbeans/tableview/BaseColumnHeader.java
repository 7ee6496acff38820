package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.swing.visuals.tableview.HoldInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * The column header of a table view: the column model it shows, the default renderer of its
 * cells, and the columns held at either side while the others page.
 */
public abstract class BaseColumnHeader implements HoldInterface
{
    private BaseTableView table;
    private TableColumnModel columnModel;
    private TableCellRenderer defaultRenderer;
    /**
     * Lists of Integer indices; never null, since setHeldIndices turns null into an empty list.
     */
    private List heldLeading = new ArrayList();
    private List heldTrailing = new ArrayList();

    protected BaseColumnHeader(BaseTableView table, TableColumnModel columnModel)
    {
        this.table = table;
        this.columnModel = columnModel;
    }

    public TableColumnModel getColumnModel()
    {
        return columnModel;
    }

    public void setColumnModel(TableColumnModel columnModel)
    {
        this.columnModel = columnModel;
    }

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
        if (defaultRenderer != null)
        {
            defaultRenderer.setLocale(locale);
        }
    }

    /** LEFT and LEADING name the first side, RIGHT and TRAILING the last. */
    public List getHeldIndices(int side)
    {
        // Any other value, such as CENTER, also gets the leading list. The live list is returned,
        // not a copy.
        return side == SwingConstants.RIGHT || side == SwingConstants.TRAILING ? heldTrailing : heldLeading;
    }

    /**
     * Holds the columns at the given 0-based indices on a side; they must be the first (leading)
     * or the last (trailing) columns of the model.
     */
    public void setHeldIndices(int side, List indices)
    {
        // A copy, so later changes to the caller's list do not move the held columns.
        List held = indices == null ? new ArrayList() : new ArrayList(indices);
        if (side == SwingConstants.RIGHT || side == SwingConstants.TRAILING)
        {
            heldTrailing = held;
        }
        else
        {
            heldLeading = held;
        }
        // The table recomputes its column numbers on every change, so it must not be null.
        table.initializeColumnNumbers();
    }
}
