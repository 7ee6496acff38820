package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A bar-line chart of a table, written as its image and a map of its bars and markers with their values.
 */
@SASScope("ALL")
public class BarLineChart extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps the model it was built with, null
     * included.
     */
    private final BarLineChartTableDataModel dataModel;

    public BarLineChart(BarLineChartTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public BarLineChartTableDataModel getDataModel()
    {
        return dataModel;
    }
}
