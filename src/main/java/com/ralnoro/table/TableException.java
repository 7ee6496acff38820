package com.ralnoro.table;

/**
 * Thrown when a table cannot answer or carry out a request.
 */
public class TableException extends Exception
{
    /**
     * A checked exception, so callers must catch or declare it.
     */
    public TableException(String message)
    {
        super(message);
    }
}
