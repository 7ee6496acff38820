// Stand-in for the chart renderer: the data model of a map chart over an OLAP data set.
package com.ralnoro.graphics.components.mapchart;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * The data of a map chart read from an OLAP data set: the row tuples are its categories, the
 * measures of the column tuples its measures and their other members its series.
 */
public class MapChartOLAPDataModel extends MapChartDataModel {

    public MapChartOLAPDataModel(OLAPDataSetInterface model) {
        super(model);
    }

    /** The data set, as a GraphOLAPDataSet over the one given. */
    public OLAPDataSetInterface getModel() {
        return (OLAPDataSetInterface)super.getModel();
    }
}
