// Stand-in for the chart renderer: the data model of a chart, which paints the chart of its data.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.awt.Graphics2D;

import javax.swing.table.TableModel;

/**
 * The data a chart shows, an OLAP data set (read through a GraphOLAPDataSet) or a table, and the
 * kind of chart drawn from it (see GraphPainter).
 */
public abstract class GraphDataModel {

    private final String kind;
    private final Object model;

    protected GraphDataModel(String kind, Object model) {
        this.kind = kind;
        this.model = model instanceof OLAPDataSetInterface && !(model instanceof GraphOLAPDataSet)
            ? new GraphOLAPDataSet((OLAPDataSetInterface)model) : model;
    }

    /** The data set or table model the chart shows. */
    public Object getModel() {
        return model;
    }

    /**
     * Paints the chart of the current data on g, width by height pixels, and returns what it drew:
     * a PlotImageMapInfo for plots, else a ChartImageMapInfo.
     */
    public Object paint(Graphics2D g, int width, int height) {
        GraphData data;
        try {
            // tile charts title their levels by dimension
            data = model instanceof GraphOLAPDataSet ? ((GraphOLAPDataSet)model).read(kind.equals("tile"))
                : GraphData.read((TableModel)model);
        } catch (OLAPException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return new GraphPainter(kind, data, g, width, height).paint();
    }
}
