// Stand-in for the chart renderer: the titles a chart drew for one role, with where it drew them.
package com.ralnoro.graphics.components;

import java.awt.Shape;

/**
 * The titles drawn for one role of a chart (an axis or legend title per level), as a linked list;
 * each has its text and the outline of the drawn text.
 */
public class LabelZoneList {

    private final String label;
    private final Shape shape;
    private LabelZoneList next;

    public LabelZoneList(String label, Shape shape) {
        this.label = label;
        this.shape = shape;
    }

    /** Adds a zone at the end of the list that starts with first and returns the list. */
    static LabelZoneList append(LabelZoneList first, String label, Shape shape) {
        LabelZoneList zone = new LabelZoneList(label, shape);
        if (first == null)
            return zone;
        LabelZoneList last = first;
        while (last.next != null)
            last = last.next;
        last.next = zone;
        return first;
    }

    public String getLabel() {
        return label;
    }

    public Shape getShape() {
        return shape;
    }

    public LabelZoneList getNext() {
        return next;
    }
}
