// Stand-in for the chart renderer: the data model of a radar chart over an OLAP data set.
package com.ralnoro.graphics.components.radarchart;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * The data of a radar chart read from an OLAP data set: the row tuples are its categories, the
 * measures of the column tuples its measures and their other members its series.
 */
public class RadarChartOLAPDataModel extends RadarChartDataModel {

    public RadarChartOLAPDataModel(OLAPDataSetInterface model) {
        super(model);
    }

    /** The data set, as a GraphOLAPDataSet over the one given. */
    public OLAPDataSetInterface getModel() {
        return (OLAPDataSetInterface)super.getModel();
    }
}
