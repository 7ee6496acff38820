// Stand-in for the chart renderer: the data model of a risk map plot over a table.
package com.ralnoro.graphics.components.riskmapplot;

import com.ralnoro.graphics.components.GraphDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a risk map plot, drawn as a scatter plot read from a table: the first column holds the categories and
 * each further column is a measure.
 */
public class RiskMapPlotTableDataModel extends GraphDataModel {

    public RiskMapPlotTableDataModel(TableModel model) {
        super("scatter", model);
    }

    public TableModel getModel() {
        return (TableModel)super.getModel();
    }
}
