// Stand-in for the chart renderer: the data model of a scatter plot over an OLAP data set.
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * The data of a scatter plot read from an OLAP data set: the row tuples are its categories, the
 * measures of the column tuples its measures and their other members its series.
 */
public class ScatterPlotOLAPDataModel extends ScatterPlotDataModel {

    public ScatterPlotOLAPDataModel(OLAPDataSetInterface model) {
        super(model);
    }

    /** The data set, as a GraphOLAPDataSet over the one given. */
    public OLAPDataSetInterface getModel() {
        return (OLAPDataSetInterface)super.getModel();
    }
}
