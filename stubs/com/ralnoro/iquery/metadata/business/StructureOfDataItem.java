// Stand-in for the business-query metadata service: the shape of a data item.
package com.ralnoro.iquery.metadata.business;

/**
 * A data item is a relational column, an OLAP hierarchy or a measure.
 */
public enum StructureOfDataItem {
    STRUCTURE_COLUMN, STRUCTURE_HIERARCHY, STRUCTURE_MEASURE
}
