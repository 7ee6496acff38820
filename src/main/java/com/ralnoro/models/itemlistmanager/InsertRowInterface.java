package com.ralnoro.models.itemlistmanager;

/**
 * An item list model that can insert rows; rows are 0-based.
 */
public interface InsertRowInterface {

    /**
     * Whether a row can be inserted at the row.
     */
    boolean canInsertRow(int row);

    /** Inserts an empty row at the row and returns the index the new row has. */
    int insertRow(int row);

    /** Inserts a row holding the values at the row and returns the index the new row has. */
    int insertRow(Object[] values, int row);
}
