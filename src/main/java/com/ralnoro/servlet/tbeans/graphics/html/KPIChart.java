package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.kpichart.KPIChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * A KPI chart of a table, written as its image and a map of its bars with their values.
 */
@SASScope("ALL")
public class KPIChart extends BaseGraph
{
    /**
     * Final and set only by the constructor, so the chart keeps its first model, null included.
     */
    private final KPIChartTableDataModel dataModel;

    public KPIChart(KPIChartTableDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public KPIChartTableDataModel getDataModel()
    {
        return dataModel;
    }
}
