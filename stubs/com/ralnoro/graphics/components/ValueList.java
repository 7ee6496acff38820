// Stand-in for the chart renderer: the values of one drawn element for the variables of one role.
package com.ralnoro.graphics.components;

/**
 * The formatted values of a drawn element for one role, as a linked list in step with the role's
 * VariableList.
 */
public class ValueList {

    private final String formattedValue;
    private ValueList next;

    public ValueList(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    /** A list of the values, in order; null when there are none. */
    static ValueList of(String[] values) {
        ValueList first = null;
        for (int i = values.length - 1; i >= 0; i--) {
            ValueList v = new ValueList(values[i]);
            v.next = first;
            first = v;
        }
        return first;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public ValueList getNext() {
        return next;
    }
}
