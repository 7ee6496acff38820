/*
 * Keeps the map chart's data model, which the html MapChart passes to setDataModel from its
 * constructor.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.mapchart.MapChartDataModel;

/**
 * A map chart drawn from its MapChartDataModel.
 */
@SASScope("ALL")
public abstract class BaseMapChart extends BaseGraph
{
    /**
     * Null until set; the setter replaces it without checks.
     */
    private MapChartDataModel dataModel;

    public void setDataModel(MapChartDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public MapChartDataModel getDataModel()
    {
        return dataModel;
    }
}
