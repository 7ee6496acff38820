// Stand-in for the chart renderer: the data model of a line chart over a table.
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a line chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class LineChartTableDataModel extends GraphDataModel {

    public LineChartTableDataModel(TableModel model) {
        super("line", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
