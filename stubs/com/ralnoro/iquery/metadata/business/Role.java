// Stand-in for the business-query metadata service: where a result item is placed in a query.
package com.ralnoro.iquery.metadata.business;

/**
 * Row and column axes, and the background (slicer) that is on neither axis.
 */
public enum Role {
    ROW, COLUMN, BACKGROUND
}
