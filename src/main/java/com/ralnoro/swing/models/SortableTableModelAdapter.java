/*
 * Sorts a table model's rows without changing the model itself. The rows list holds model row
 * indexes: resetRows fills it with 0 to n-1, sortRows reorders it, and getValueAt reads each cell
 * through it. The constructor registers the adapter as the model's listener, so each model change
 * calls tableChanged, which rebuilds the indexes and re-sorts them or drops the sort.
 * sortedColumns and sortedDirections hold the current sort, and the comparator in sortRows reads
 * sortedDirections while sorting.
 */
package com.ralnoro.swing.models;

import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by named columns, each ASCENDING or DESCENDING, comparing
 * values with the default comparator (natural order when none is set). When the model changes its
 * rows are shown in the model's order again, or, with auto resort, sorted again as they were.
 */
public class SortableTableModelAdapter extends AbstractTableModel implements SortableInterface, TableModelListener {

    private static final long serialVersionUID = 1L;

    public static final int ASCENDING = 0;

    public static final int DESCENDING = 1;

    private final TableModel model;

    private Comparator comparator;

    private boolean autoResortEnabled;

    /**
     * Name i is paired with direction i; sortRows reads both arrays by the same index.
     */
    private String[] sortedColumns = new String[0];

    private int[] sortedDirections = new int[0];

    /** The model row shown in each row. */
    private List rows = new ArrayList();

    public SortableTableModelAdapter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        resetRows();
    }

    public TableModel getModel() {
        return model;
    }

    public void setDefaultComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public void setAutoResortEnabled(boolean autoResortEnabled) {
        this.autoResortEnabled = autoResortEnabled;
    }

    /**
     * Every name is resolved before any state changes, so an unknown column throws SortException
     * and leaves the current sort in place; findColumn returns -1 for a name the model's columns
     * lack.
     */
    public void sort(String[] columnNames, int[] directions) throws SortException {
        int[] columns = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            columns[i] = findColumn(columnNames[i]);
            if (columns[i] < 0) {
                throw new SortException("No column " + columnNames[i]);
            }
        }
        // The arrays are cloned so that a caller changing its own arrays afterwards cannot change
        // the stored sort.
        sortedColumns = columnNames.clone();
        sortedDirections = directions.clone();
        // Sorting always starts from the model's order, and List.sort is stable, so equal rows
        // keep that order: values B, A, B in model rows 0, 1, 2 sorted ascending give rows 1, 0,
        // 2.
        resetRows();
        sortRows(columns);
        fireTableDataChanged();
    }

    public String[] getSortedColumns() {
        return sortedColumns.clone();
    }

    public int[] getSortedDirections() {
        return sortedDirections.clone();
    }

    /** Rows follow the model's changes: in its order, or sorted again with auto resort. */
    public void tableChanged(TableModelEvent e) {
        // The model's row count may have changed, so old indexes could point past its end.
        resetRows();
        int[] columns = new int[sortedColumns.length];
        boolean found = true;
        for (int i = 0; i < columns.length; i++) {
            columns[i] = findColumn(sortedColumns[i]);
            found = found && columns[i] >= 0;
        }
        // A re-sort needs every sorted column name to still exist; otherwise the sort is cleared,
        // and getSortedColumns then returns an empty array.
        if (autoResortEnabled && columns.length > 0 && found) {
            sortRows(columns);
        } else {
            sortedColumns = new String[0];
            sortedDirections = new int[0];
        }
        // HEADER_ROW as the first row marks a change in the model's structure, so listeners are
        // told to rebuild their columns and not just reread the cells.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    private void resetRows() {
        rows = new ArrayList();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(Integer.valueOf(i));
        }
    }

    private void sortRows(final int[] columns) {
        rows.sort(new Comparator() {
            public int compare(Object a, Object b) {
                for (int i = 0; i < columns.length; i++) {
                    int result = compareValues(model.getValueAt(((Integer) a).intValue(), columns[i]), model.getValueAt(((Integer) b).intValue(), columns[i]));
                    if (result != 0) {
                        // Negating the result reverses the order for a DESCENDING column; later
                        // columns are compared only when the earlier ones tie.
                        return sortedDirections[i] == DESCENDING ? -result : result;
                    }
                }
                return 0;
            }
        });
    }

    private int compareValues(Object a, Object b) {
        if (comparator != null) {
            return comparator.compare(a, b);
        }
        // Null is smaller than any value: (null, x) gives -1, (x, null) gives 1 and two nulls give
        // 0, so nulls come first ascending and last descending.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Without a comparator the values must be Comparable, or the cast throws
        // ClassCastException during the sort.
        return ((Comparable) a).compareTo(b);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    /**
     * The shown row is mapped to its model row, and the column passes through unchanged.
     */
    public Object getValueAt(int row, int column) {
        return model.getValueAt(((Integer) rows.get(row)).intValue(), column);
    }
}
