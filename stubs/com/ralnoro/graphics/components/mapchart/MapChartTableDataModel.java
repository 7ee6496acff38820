// Stand-in for the chart renderer: the data model of a map chart over a table.
package com.ralnoro.graphics.components.mapchart;

import javax.swing.table.TableModel;

/**
 * The data of a map chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class MapChartTableDataModel extends MapChartDataModel {

    public MapChartTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
