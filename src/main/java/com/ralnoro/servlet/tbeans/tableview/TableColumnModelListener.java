package com.ralnoro.servlet.tbeans.tableview;

/**
 * Told when columns are added to, removed from or moved in a column model.
 */
public interface TableColumnModelListener
{
    void columnAdded(TableColumnModelEvent event);

    void columnRemoved(TableColumnModelEvent event);

    /**
     * The from and to index of the event give the old and new position.
     */
    void columnMoved(TableColumnModelEvent event);
}
