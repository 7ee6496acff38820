// Stand-in for the chart renderer: the data model of a waterfall chart.
package com.ralnoro.graphics.components.waterfallchart;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a waterfall chart: one bar per category and series, from the running total of the first measure.
 */
public abstract class WaterfallChartDataModel extends GraphDataModel {

    protected WaterfallChartDataModel(Object model) {
        super("waterfall", model);
    }
}
