package com.ralnoro.swing.models;

import com.ralnoro.table.MutableTableColumnsInterface;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table model over ValueItems, one per row. The columns list names what each column shows:
 * "LABEL" the item itself (written as its label), "VALUE" its value as a string, any other name
 * the item's attribute of that name. The default is the one LABEL column.
 */
public class ValueItemsToTableModelAdapter extends CollectionToTableModelAdapter implements MutableTableColumnsInterface {

    private List columns = new ArrayList();
    private final Map columnNames = new HashMap();

    public ValueItemsToTableModelAdapter(Collection items) {
        super(items);
        columns.add("LABEL");
    }

    public void setColumns(List columns) {
        // Copied. The structure change makes views rebuild their columns.
        this.columns = new ArrayList(columns);
        fireTableStructureChanged();
    }

    public void setColumnName(String name, int column) {
        // Names are keyed by position, survive setColumns, and fire no event.
        columnNames.put(Integer.valueOf(column), name);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        String name = (String) columnNames.get(Integer.valueOf(column));
        // For example, columns ["LABEL", "VALUE"] with name "Value" set at 1 give "LABEL" and
        // "Value".
        return name != null ? name : (String) columns.get(column);
    }

    public Object getValueAt(int row, int column) {
        ValueItem item = (ValueItem) getItem(row);
        Object key = columns.get(column);
        // A null element reads null in every column.
        if (item == null || "LABEL".equals(key)) {
            return item;
        }
        return "VALUE".equals(key) ? item.getValueAsString() : item.getAttribute((String) key);
    }

    /** A value that is not a ValueItem is wrapped in one, labelled by the value itself. */
    public int insertRow(Object[] values, int row) {
        Object value = values == null || values.length == 0 ? null : values[0];
        // Only the first value is used. A null or empty array inserts a ValueItem built with null,
        // null.
        return insertItem(value instanceof ValueItem ? value : new ValueItem(null, value), row);
    }
}
