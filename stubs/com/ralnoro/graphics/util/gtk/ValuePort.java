// Stand-in for the chart renderer's data flow: a port that holds a value or reads it from the port it is connected from.
package com.ralnoro.graphics.util.gtk;

import java.util.function.Supplier;

/**
 * A value of a graphics object that other objects can be connected to. An input port holds the
 * value set on it, or reads that of the port it is connected from; an output port computes its
 * value from its owner.
 */
public class ValuePort {

    private final Supplier output;
    private Object value;
    private ValuePort source;

    public ValuePort() {
        this(null);
    }

    /** An output port whose value the supplier computes. */
    public ValuePort(Supplier output) {
        this.output = output;
    }

    public void connectFrom(ValuePort source) {
        this.source = source;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return source != null ? source.getValue() : output != null ? output.get() : value;
    }
}
