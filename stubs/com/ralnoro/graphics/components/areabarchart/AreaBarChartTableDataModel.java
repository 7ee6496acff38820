// Stand-in for the chart renderer: the data model of an area bar chart over a table.
package com.ralnoro.graphics.components.areabarchart;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of an area bar chart, drawn as bars read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class AreaBarChartTableDataModel extends GraphDataModel {

    public AreaBarChartTableDataModel(TableModel model) {
        super("bar", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
