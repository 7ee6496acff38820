package com.ralnoro.models.itemlistmanager;

/**
 * An item list model that can move a range of rows; rows are 0-based.
 */
public interface MoveRowInterface {

    /** Whether the rows start..end can move so that start lands on target. */
    boolean canMoveRow(int start, int end, int target);

    /** Moves the rows start..end so that start lands on target and returns the new start row. */
    int moveRowRange(int start, int end, int target);
}
