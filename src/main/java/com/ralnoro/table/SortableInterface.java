package com.ralnoro.table;

/**
 * A table model that sorts its rows by named columns, each with its own direction.
 */
public interface SortableInterface
{
    /**
     * The arrays run in parallel: directions[i] applies to columnNames[i].
     */
    void sort(String[] columnNames, int[] directions) throws SortException;

    String[] getSortedColumns();

    int[] getSortedDirections();
}
