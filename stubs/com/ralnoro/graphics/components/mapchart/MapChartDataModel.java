// Stand-in for the chart renderer: the data model of a map chart.
package com.ralnoro.graphics.components.mapchart;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a map chart: a grid of the categories by the series, each cell shaded by the first measure.
 */
public abstract class MapChartDataModel extends GraphDataModel {

    protected MapChartDataModel(Object model) {
        super("map", model);
    }
}
