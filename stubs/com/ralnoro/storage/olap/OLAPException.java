// Stand-in for the OLAP query engine: the error its data sets report.
package com.ralnoro.storage.olap;

/**
 * Thrown when an OLAP data set cannot answer a request, for example an index outside its axes,
 * tuples or cells.
 */
public class OLAPException extends Exception {

    public OLAPException(String message) {
        super(message);
    }
}
