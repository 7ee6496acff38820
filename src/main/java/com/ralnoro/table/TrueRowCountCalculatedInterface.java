package com.ralnoro.table;

/**
 * A table model that counts all its rows, rather than those read so far, once told to.
 */
public interface TrueRowCountCalculatedInterface
{
    /**
     * True makes the model count every row, not only those read.
     */
    void setTrueRowCountCalculated(boolean calculated);
}
