package com.ralnoro.table;

/**
 * A table model whose rows can be deleted; rows are 0-based.
 */
public interface DeleteRowInterface
{
    boolean isRowDeletionAllowed();

    /**
     * Row is a 0-based model row; ask isRowDeletionAllowed first.
     */
    void deleteRow(int row);
}
