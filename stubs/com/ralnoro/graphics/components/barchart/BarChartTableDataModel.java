// Stand-in for the chart renderer: the data model of a bar chart over a table.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a bar chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class BarChartTableDataModel extends GraphDataModel {

    public BarChartTableDataModel(TableModel model) {
        super("bar", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
