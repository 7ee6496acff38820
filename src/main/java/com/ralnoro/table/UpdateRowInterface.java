package com.ralnoro.table;

/**
 * A table model that tells whether its rows may be changed.
 */
public interface UpdateRowInterface
{
    /**
     * False means no row of the model may be changed.
     */
    boolean isRowUpdateAllowed();
}
