package com.ralnoro.table;

/**
 * A table model that inserts a row as uncommitted first: the row is filled in and then committed
 * or cancelled. Rows are 0-based; -1 appends at the end.
 */
public interface InsertRowInterface
{
    boolean isRowInsertionAllowed();

    /**
     * Row -1 appends; the row stays uncommitted until it is committed or cancelled.
     */
    void insertUncommittedRow(int row);

    int getUncommittedRowNumber();

    void commitUncommittedRow();

    void cancelUncommittedRow();
}
