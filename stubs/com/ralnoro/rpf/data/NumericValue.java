// Stand-in for the rules engine: a numeric value.
package com.ralnoro.rpf.data;

public class NumericValue implements ValueInterface {
    private final double value;

    public NumericValue(double value) {
        this.value = value;
    }

    public Object getValue() {
        return Double.valueOf(value);
    }
}
