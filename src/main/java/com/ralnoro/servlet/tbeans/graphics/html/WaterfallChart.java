package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseWaterfallChart;

/**
 * A waterfall chart of a table, written as its image and a map of its bars with their values.
 */
@SASScope("ALL")
public class WaterfallChart extends BaseWaterfallChart
{
    public WaterfallChart(WaterfallChartTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction,
        // unlike final-field charts.
        setDataModel(dataModel);
    }
}
