package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseRadarChart;

/**
 * A radar chart of a table, written as its image and a map of its markers with their values.
 */
@SASScope("ALL")
public class RadarChart extends BaseRadarChart
{
    public RadarChart(RadarChartTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction,
        // unlike final-field charts.
        setDataModel(dataModel);
    }
}
