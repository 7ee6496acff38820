// Stand-in for the chart renderer: the data model of a pie chart.
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphDataModel;

/**
 * The data of a pie chart: one slice per category and series, sized by the first measure.
 */
public abstract class PieChartDataModel extends GraphDataModel {

    protected PieChartDataModel(Object model) {
        super("pie", model);
    }
}
