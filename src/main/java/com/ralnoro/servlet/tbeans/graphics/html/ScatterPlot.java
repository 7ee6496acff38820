package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseScatterPlot;

/**
 * A scatter plot of a table, written as its image and a map of its markers with their values.
 */
@SASScope("ALL")
public class ScatterPlot extends BaseScatterPlot
{
    public ScatterPlot(ScatterPlotTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction,
        // unlike final-field charts.
        setDataModel(dataModel);
    }
}
