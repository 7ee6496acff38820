package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseLinePlot;

/**
 * A line plot of a table, written as its image and a map of its markers with their values.
 */
@SASScope("ALL")
public class LinePlot extends BaseLinePlot
{
    public LinePlot(LinePlotTableDataModel dataModel)
    {
        // Goes through the base setter, so the model can still be replaced after construction.
        setDataModel(dataModel);
    }
}
