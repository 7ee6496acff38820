/*
 * Keeps the data model a waterfall chart is drawn from, set by the html WaterfallChart constructor
 * and replaceable later through the public setter.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartDataModel;

/**
 * A waterfall chart drawn from its WaterfallChartDataModel.
 */
@SASScope("ALL")
public abstract class BaseWaterfallChart extends BaseGraph
{
    /**
     * Null until the first setDataModel call.
     */
    private WaterfallChartDataModel dataModel;

    public void setDataModel(WaterfallChartDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public WaterfallChartDataModel getDataModel()
    {
        return dataModel;
    }
}
