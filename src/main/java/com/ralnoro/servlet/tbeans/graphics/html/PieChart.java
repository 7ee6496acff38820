package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BasePieChart;

/**
 * A pie chart of a table, written as its image and a map of its slices with their values.
 */
@SASScope("ALL")
public class PieChart extends BasePieChart
{
    public PieChart(PieChartTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction.
        setDataModel(dataModel);
    }
}
