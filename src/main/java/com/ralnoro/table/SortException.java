package com.ralnoro.table;

/**
 * Thrown when a table cannot be sorted as asked.
 */
public class SortException extends TableException
{
    /**
     * Extends TableException, so a catch of TableException also catches this.
     */
    public SortException(String message)
    {
        super(message);
    }
}
