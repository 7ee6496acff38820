// Stand-in for the relational data access layer: a table model that also gives the raw SAS numeric values of its cells.
package com.ralnoro.storage.jdbc;

/**
 * A table model that gives the raw SAS number behind a cell: for a date the days, for a datetime
 * or time the seconds, from 1 January 1960.
 */
public interface RawSASNumericValueProvider
{
    Double getRawSASNumericValue(int row, int column);
}
