package com.ralnoro.swing.event;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table model event for the changes Swing's event has no type for: a column moved to a new
 * position (type COLUMN_MOVED) and a column renamed (type COLUMN_RENAMED). The first row is 0, so
 * listeners do not take it for a whole-table change.
 */
public class SwingTableModelEvent extends TableModelEvent
{
    static final long serialVersionUID = 1L;

    /**
     * These values lie outside TableModelEvent's INSERT (1), UPDATE (0) and DELETE (-1), so
     * listeners that switch on the type can tell them apart.
     */
    public static final int COLUMN_MOVED = 44;
    public static final int COLUMN_RENAMED = 17;

    /**
     * Stays -1 unless the event is a move.
     */
    private int newColumn = -1;
    private String oldColumnName;
    private String newColumnName;

    /** A column moved from one 0-based model position to another. */
    public SwingTableModelEvent(TableModel source, int column, int newColumn)
    {
        // column is the position before the move, and newColumn the position after it.
        super(source, 0, 0, column, COLUMN_MOVED);
        this.newColumn = newColumn;
    }

    /** A column renamed; with both names null every header of the column is read again. */
    public SwingTableModelEvent(TableModel source, int column, String oldColumnName, String newColumnName)
    {
        // newColumn stays -1 on a rename.
        super(source, 0, 0, column, COLUMN_RENAMED);
        this.oldColumnName = oldColumnName;
        this.newColumnName = newColumnName;
    }

    public int getNewColumn()
    {
        return newColumn;
    }

    public String getOldColumnName()
    {
        return oldColumnName;
    }

    public String getNewColumnName()
    {
        return newColumnName;
    }
}
