// Stand-in for the chart renderer: the data model of a tile chart over a table.
package com.ralnoro.graphics.components.tilechart;

import javax.swing.table.TableModel;

/**
 * The data of a tile chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class TileChartTableDataModel extends TileChartDataModel {

    public TileChartTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
