// Stand-in for the chart renderer: one drawn piece of a chart (a member label, a legend entry, a data element).
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.TupleElementInterface;

import java.awt.Shape;

/**
 * A piece of the drawn chart: its outline and, for a member's label or legend entry, the OLAP
 * tuple element of that member.
 */
public class DataZone {

    private final Shape shape;
    private final TupleElementInterface tupleElement;

    public DataZone(Shape shape, TupleElementInterface tupleElement) {
        this.shape = shape;
        this.tupleElement = tupleElement;
    }

    public Shape getShape() {
        return shape;
    }

    public TupleElementInterface getTupleElement() {
        return tupleElement;
    }

    /** The HTML of a note drawn on the zone; the stand-in draws no notes. */
    public String getAnnotationValue() {
        return null;
    }
}
