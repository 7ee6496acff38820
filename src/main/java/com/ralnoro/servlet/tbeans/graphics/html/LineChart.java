package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A line chart of a table, written as its image and a map of its markers with their values.
 */
@SASScope("ALL")
public class LineChart extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps its first model, null included.
     */
    private final LineChartTableDataModel dataModel;

    public LineChart(LineChartTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public LineChartTableDataModel getDataModel()
    {
        return dataModel;
    }
}
