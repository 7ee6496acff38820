// Stand-in for the chart renderer: the data model of a line chart over an OLAP data set.
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * The data of a line chart read from an OLAP data set: the row tuples are its categories, the
 * measures of the column tuples its measures and their other members its series.
 */
public class LineChartOLAPDataModel extends GraphDataModel {

    public LineChartOLAPDataModel(OLAPDataSetInterface model) {
        super("line", model);
    }

    /** The data set, as a GraphOLAPDataSet over the one given. */
    public OLAPDataSetInterface getModel() {
        return (OLAPDataSetInterface)super.getModel();
    }
}
