package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;

/**
 * A bar chart of an OLAP data set with the OLAP actions on its labels and values.
 */
@SASScope("ALL")
public class OLAPBarChart extends OLAPChart
{
    public OLAPBarChart(BarChartOLAPDataModel dataModel)
    {
        // A null data model gives a chart without an OLAP data set instead of failing here.
        super(dataModel, dataModel != null ? dataModel.getModel() : null);
    }
}
