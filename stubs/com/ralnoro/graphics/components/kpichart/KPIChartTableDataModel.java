// Stand-in for the chart renderer: the data model of a KPI chart over a table.
package com.ralnoro.graphics.components.kpichart;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a KPI chart, drawn as bars read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class KPIChartTableDataModel extends GraphDataModel {

    public KPIChartTableDataModel(TableModel model) {
        super("bar", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
