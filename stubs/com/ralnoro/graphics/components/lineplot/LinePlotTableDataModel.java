// Stand-in for the chart renderer: the data model of a line plot over a table.
package com.ralnoro.graphics.components.lineplot;

import javax.swing.table.TableModel;

/**
 * The data of a line plot read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class LinePlotTableDataModel extends LinePlotDataModel {

    public LinePlotTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
