/*
 * Keeps the data model a pie chart is drawn from; the html PieChart sets it when constructed.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.piechart.PieChartDataModel;

/**
 * A pie chart drawn from its PieChartDataModel.
 */
@SASScope("ALL")
public abstract class BasePieChart extends BaseGraph
{
    /**
     * Stays null until set, and null may be set again.
     */
    private PieChartDataModel dataModel;

    public void setDataModel(PieChartDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public PieChartDataModel getDataModel()
    {
        return dataModel;
    }
}
