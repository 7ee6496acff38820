package com.ralnoro.servlet.tbeans.tableview;

import java.util.EventObject;

/**
 * Tells the listeners of a column model which column positions (0-based) a change concerns: the
 * added or removed column, or the old and new position of a moved one.
 */
public class TableColumnModelEvent extends EventObject
{
    static final long serialVersionUID = 1L;

    private final int fromIndex;
    private final int toIndex;

    /**
     * For a move, fromIndex is the old position and toIndex the new one; both are view positions,
     * not model indexes.
     */
    public TableColumnModelEvent(TableColumnModel source, int fromIndex, int toIndex)
    {
        super(source);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public int getFromIndex()
    {
        return fromIndex;
    }

    public int getToIndex()
    {
        return toIndex;
    }
}
