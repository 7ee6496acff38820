// Stand-in for the chart renderer: the data model of a pie chart over a table.
package com.ralnoro.graphics.components.piechart;

import javax.swing.table.TableModel;

/**
 * The data of a pie chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class PieChartTableDataModel extends PieChartDataModel {

    public PieChartTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
