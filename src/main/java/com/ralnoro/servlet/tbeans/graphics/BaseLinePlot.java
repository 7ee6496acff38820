/*
 * Keeps the one data model a line plot is drawn from, behind a setter and a getter.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.lineplot.LinePlotDataModel;

/**
 * A line plot drawn from its LinePlotDataModel.
 */
@SASScope("ALL")
public abstract class BaseLinePlot extends BaseGraph
{
    /**
     * Null until setDataModel runs; no value is checked.
     */
    private LinePlotDataModel dataModel;

    public void setDataModel(LinePlotDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public LinePlotDataModel getDataModel()
    {
        return dataModel;
    }
}
