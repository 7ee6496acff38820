// Stand-in for the chart renderer: the variables (levels, measures, columns) a chart shows in one role.
package com.ralnoro.graphics.components;

/**
 * The variables of one role of a chart, as a linked list in the order the chart shows them; each
 * has a label and the name of the column or level it comes from.
 */
public class VariableList {

    private final String label;
    private final String columnName;
    private VariableList next;

    public VariableList(String label, String columnName) {
        this.label = label;
        this.columnName = columnName;
    }

    /** A list of the labels and column names, in order; null when there are none. */
    static VariableList of(String[] labels, String[] columnNames) {
        VariableList first = null;
        for (int i = labels.length - 1; i >= 0; i--) {
            VariableList v = new VariableList(labels[i], columnNames[i]);
            v.next = first;
            first = v;
        }
        return first;
    }

    public String getLabel() {
        return label;
    }

    public String getColumnName() {
        return columnName;
    }

    public VariableList getNext() {
        return next;
    }
}
