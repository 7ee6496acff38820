// Stand-in for the business-query metadata service: whether a business model reads OLAP or relational data.
package com.ralnoro.iquery.metadata;

/**
 * The kind of data source behind a business model.
 */
public enum StructureOfData {
    OLAP, RELATIONAL;

    public boolean isOLAP() {
        return this == OLAP;
    }

    public boolean isRelational() {
        return this == RELATIONAL;
    }
}
