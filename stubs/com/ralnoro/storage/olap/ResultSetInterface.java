// Stand-in for the OLAP query engine: a query result, its axes and its cells.
package com.ralnoro.storage.olap;

/**
 * A query result. Cells are numbered row-major: the ordinal of the cell at column c and row r is
 * r * (column tuple count) + c.
 */
public interface ResultSetInterface {

    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    /**
     * Raw values of the cells start to end (both included); a missing value is ".".
     */
    Object[] getCells(int start, int end) throws OLAPException;

    /**
     * Formatted values of the cells start to end (both included); a missing value is ".".
     */
    String[] getFormattedCells(int start, int end) throws OLAPException;
}
