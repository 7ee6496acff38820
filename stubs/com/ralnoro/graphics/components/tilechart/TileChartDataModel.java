// Stand-in for the chart renderer: the data model of a tile chart.
package com.ralnoro.graphics.components.tilechart;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a tile chart: one tile per category and series, sized by the first measure.
 */
public abstract class TileChartDataModel extends GraphDataModel {

    protected TileChartDataModel(Object model) {
        super("tile", model);
    }
}
