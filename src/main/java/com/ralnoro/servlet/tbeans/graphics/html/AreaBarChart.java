package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.areabarchart.AreaBarChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A area bar chart of a table, written as its image and a map of its bars with their values.
 */
@SASScope("ALL")
public class AreaBarChart extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps the model it was built with, null
     * included.
     */
    private final AreaBarChartTableDataModel dataModel;

    public AreaBarChart(AreaBarChartTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public AreaBarChartTableDataModel getDataModel()
    {
        return dataModel;
    }
}
