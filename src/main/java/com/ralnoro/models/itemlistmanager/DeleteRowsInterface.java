package com.ralnoro.models.itemlistmanager;

/**
 * An item list model that deletes a set of rows at once, checking itself which may go.
 */
public interface DeleteRowsInterface {

    /** Deletes the rows, given in ascending order. */
    void deleteRows(int[] rows);
}
