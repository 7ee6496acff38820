// Stand-in for the chart renderer: the data model of a scatter plot.
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a scatter plot: one marker per category and series, the first measure across and the second up.
 */
public abstract class ScatterPlotDataModel extends GraphDataModel {

    protected ScatterPlotDataModel(Object model) {
        super("scatter", model);
    }
}
