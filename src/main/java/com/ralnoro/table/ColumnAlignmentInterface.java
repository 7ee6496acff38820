package com.ralnoro.table;

/**
 * A table model that names the alignment of each column (SwingConstants codes: 2 left, 0 center,
 * 4 right).
 */
public interface ColumnAlignmentInterface
{
    /**
     * Returns one of the SwingConstants codes 2, 0 or 4.
     */
    int getColumnAlignment(int column);
}
