package com.ralnoro.table;

/**
 * A table whose columns can be moved.
 */
public interface MoveColumnInterface
{
    /**
     * Both arguments are column indices: the column, and where it goes.
     */
    void moveColumn(int column, int targetColumn);
}
