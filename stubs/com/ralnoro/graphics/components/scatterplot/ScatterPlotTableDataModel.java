// Stand-in for the chart renderer: the data model of a scatter plot over a table.
package com.ralnoro.graphics.components.scatterplot;

import javax.swing.table.TableModel;

/**
 * The data of a scatter plot read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class ScatterPlotTableDataModel extends ScatterPlotDataModel {

    public ScatterPlotTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
