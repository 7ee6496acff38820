// Stand-in for the OLAP query engine: the axes of a query result.
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface {

    /**
     * Returns count axes starting at axis number start (0 columns, 1 rows), fewer when the result
     * has fewer; a count of -1 returns all axes from start.
     */
    AxisInterface[] getAxes(int start, int count) throws OLAPException;
}
