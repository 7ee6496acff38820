// Stand-in for the chart renderer: one drawn data element of a chart with the values it shows.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.TupleElementInterface;

import java.awt.Shape;

/**
 * A drawn data element of a chart (a bar, a slice, a tile, a marker) with its values for each role,
 * in step with the variable lists of the ChartImageMapInfo.
 */
public class ChartValueZone extends DataZone {

    private final ValueList category;
    private final ValueList subgroup;
    private final ValueList response;
    private final ValueList response2;

    public ChartValueZone(Shape shape, TupleElementInterface tupleElement, ValueList category, ValueList subgroup,
                          ValueList response, ValueList response2) {
        super(shape, tupleElement);
        this.category = category;
        this.subgroup = subgroup;
        this.response = response;
        this.response2 = response2;
    }

    public ValueList getCategoryValue() {
        return category;
    }

    public ValueList getSubgroupValue() {
        return subgroup;
    }

    public ValueList getResponseValue() {
        return response;
    }

    public ValueList getResponse2Value() {
        return response2;
    }

    /** Charts drawn by the stand-in are never split into a grid of column and row cells. */
    public ValueList getColumnValue() {
        return null;
    }

    public ValueList getRowValue() {
        return null;
    }

    public ValueList getDataTipValue() {
        return null;
    }
}
