package com.ralnoro.table;

/**
 * A table model that can tell whether its row count is exact or only what it has read so far.
 */
public interface AccurateRowCountInterface
{
    /**
     * False when the count covers only the rows read so far.
     */
    boolean isAccurateRowCountAvailable();
}
