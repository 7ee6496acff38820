package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.mapchart.MapChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseMapChart;

/**
 * A map chart of a table, written as its image and a map of its cells with their values.
 */
@SASScope("ALL")
public class MapChart extends BaseMapChart
{
    public MapChart(MapChartTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction.
        setDataModel(dataModel);
    }
}
