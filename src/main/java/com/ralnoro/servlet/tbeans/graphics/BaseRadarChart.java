/*
 * Keeps the radar chart's data model behind a plain setter and getter, with no checks on the value
 * stored.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.radarchart.RadarChartDataModel;

/**
 * A radar chart drawn from its RadarChartDataModel.
 */
@SASScope("ALL")
public abstract class BaseRadarChart extends BaseGraph
{
    /**
     * Null until setDataModel is first called.
     */
    private RadarChartDataModel dataModel;

    public void setDataModel(RadarChartDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public RadarChartDataModel getDataModel()
    {
        return dataModel;
    }
}
