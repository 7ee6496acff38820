package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;

/**
 * A bar-line chart of an OLAP data set with the OLAP actions on its labels and values.
 */
@SASScope("ALL")
public class OLAPBarLineChart extends OLAPChart
{
    public OLAPBarLineChart(BarLineChartOLAPDataModel dataModel)
    {
        // A null data model gives a chart without an OLAP data set instead of failing here.
        super(dataModel, dataModel != null ? dataModel.getModel() : null);
    }
}
