// Stand-in for the chart renderer: the data model of a bar-line chart over a table.
package com.ralnoro.graphics.components.barlinechart;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a bar-line chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class BarLineChartTableDataModel extends GraphDataModel {

    public BarLineChartTableDataModel(TableModel model) {
        super("barline", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
