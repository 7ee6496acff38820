// Stand-in for the chart renderer: one drawn marker of a plot with the values it shows.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.TupleElementInterface;

import java.awt.Shape;

/**
 * A drawn marker of a plot with its values for each role, in step with the variable lists of the
 * PlotImageMapInfo.
 */
public class PlotValueZone extends DataZone {

    private final ValueList x;
    private final ValueList group;
    private final ValueList y;
    private final ValueList y2;
    private final ValueList dataTip;

    public PlotValueZone(Shape shape, TupleElementInterface tupleElement, ValueList x, ValueList group, ValueList y,
                         ValueList y2, ValueList dataTip) {
        super(shape, tupleElement);
        this.x = x;
        this.group = group;
        this.y = y;
        this.y2 = y2;
        this.dataTip = dataTip;
    }

    public ValueList getXValue() {
        return x;
    }

    public ValueList getGroupValue() {
        return group;
    }

    public ValueList getYValue() {
        return y;
    }

    public ValueList getY2Value() {
        return y2;
    }

    public ValueList getDataTipValue() {
        return dataTip;
    }

    /** Plots drawn by the stand-in are never split into a grid of column and row cells, nor sized by a variable. */
    public ValueList getColumnValue() {
        return null;
    }

    public ValueList getRowValue() {
        return null;
    }

    public ValueList getSizeValue() {
        return null;
    }
}
