package com.ralnoro.models.itemlistmanager;

/**
 * An item list model that can delete rows; rows are 0-based.
 */
public interface DeleteRowInterface {

    boolean canDeleteRow(int row);

    /**
     * Call this only for a row that canDeleteRow accepts.
     */
    void deleteRow(int row);
}
