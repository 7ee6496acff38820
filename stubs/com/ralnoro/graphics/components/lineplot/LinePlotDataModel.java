// Stand-in for the chart renderer: the data model of a line plot.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a line plot: the categories across, the values of each series joined by a line.
 */
public abstract class LinePlotDataModel extends GraphDataModel {

    protected LinePlotDataModel(Object model) {
        super("lineplot", model);
    }
}
