// Stand-in for the chart renderer: the data model of a waterfall chart over a table.
package com.ralnoro.graphics.components.waterfallchart;

import javax.swing.table.TableModel;

/**
 * The data of a waterfall chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class WaterfallChartTableDataModel extends WaterfallChartDataModel {

    public WaterfallChartTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
