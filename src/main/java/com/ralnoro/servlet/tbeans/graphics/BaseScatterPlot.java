/*
 * Keeps the data model a scatter plot is drawn from; the html ScatterPlot stores it through
 * setDataModel.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotDataModel;

/**
 * A scatter plot drawn from its ScatterPlotDataModel.
 */
@SASScope("ALL")
public abstract class BaseScatterPlot extends BaseGraph
{
    /**
     * Read by getDataModel; null before any set.
     */
    private ScatterPlotDataModel dataModel;

    public void setDataModel(ScatterPlotDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public ScatterPlotDataModel getDataModel()
    {
        return dataModel;
    }
}
