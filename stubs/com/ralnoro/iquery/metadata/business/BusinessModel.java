// Stand-in for the business-query metadata service: an in-memory business model (data source kind and data locale).
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.StructureOfData;

import java.util.Locale;

/**
 * The model that data items are defined in: it says whether the data is OLAP or relational, and
 * in which locale the data values are written.
 */
public class BusinessModel {

    private final StructureOfData structure;
    private final Locale dataLocale;

    public BusinessModel(StructureOfData structure, Locale dataLocale) {
        this.structure = structure;
        this.dataLocale = dataLocale;
    }

    public StructureOfData getStructure() {
        return structure;
    }

    public Locale getDataLocale() {
        return dataLocale;
    }
}
