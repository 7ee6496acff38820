package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.riskmapplot.RiskMapPlotTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A risk map plot of a table, written as its image and a map of its markers with their values.
 */
@SASScope("ALL")
public class RiskMapPlot extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps its first model, null included.
     */
    private final RiskMapPlotTableDataModel dataModel;

    public RiskMapPlot(RiskMapPlotTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public RiskMapPlotTableDataModel getDataModel()
    {
        return dataModel;
    }
}
