// Stand-in for the chart renderer: the data model of a radar chart over a table.
package com.ralnoro.graphics.components.radarchart;

import javax.swing.table.TableModel;

/**
 * The data of a radar chart read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class RadarChartTableDataModel extends RadarChartDataModel {

    public RadarChartTableDataModel(TableModel model) {
        super(model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
