// Stand-in for the OLAP query engine: one axis (columns, rows) of a query result.
package com.ralnoro.storage.olap;

/**
 * An axis holds tuples, one per column or row. Each level of the axis is one position in every
 * tuple; the arrays returned for levels have one entry per position, outer level first.
 */
public interface AxisInterface {

    /** 0 for the column axis, 1 for the row axis. */
    int getAxisNumber() throws OLAPException;

    int getTupleCount() throws OLAPException;

    TupleInterface getTuple(int index) throws OLAPException;

    /** Returns count tuples from index start, fewer at the end of the axis; -1 returns all. */
    TupleInterface[] getTuples(int start, int count) throws OLAPException;

    /** The number of elements in the deepest tuple. */
    int getMaximumTupleDepth() throws OLAPException;

    /** The level labels shown as titles, such as "Year". */
    String[] getAxisHeaders() throws OLAPException;

    String[] getDimensionNames() throws OLAPException;

    /** Hierarchy names in the form "[dimension].[hierarchy]". */
    String[] getHierarchyNames() throws OLAPException;

    /** Level names in the form "[dimension].[level]". */
    String[] getUniqueLevelNames() throws OLAPException;
}
