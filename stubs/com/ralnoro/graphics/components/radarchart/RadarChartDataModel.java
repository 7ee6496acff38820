// Stand-in for the chart renderer: the data model of a radar chart.
package com.ralnoro.graphics.components.radarchart;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a radar chart: one spoke per category, each series a polygon through its values.
 */
public abstract class RadarChartDataModel extends GraphDataModel {

    protected RadarChartDataModel(Object model) {
        super("radar", model);
    }
}
