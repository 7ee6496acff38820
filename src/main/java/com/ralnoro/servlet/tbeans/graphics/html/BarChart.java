package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A bar chart of a table, written as its image and a map of its bars with their values.
 */
@SASScope("ALL")
public class BarChart extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps its first model, null included.
     */
    private final BarChartTableDataModel dataModel;

    public BarChart(BarChartTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public BarChartTableDataModel getDataModel()
    {
        return dataModel;
    }
}
