package com.ralnoro.swing.models;

import com.ralnoro.models.itemlistmanager.DeleteRowInterface;
import com.ralnoro.models.itemlistmanager.InsertRowInterface;
import com.ralnoro.models.itemlistmanager.MoveRowInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a copy of a collection: each element is a row. An Object array element
 * fills its row cell by cell; any other element is the one cell of its row. Rows can be inserted,
 * deleted and moved.
 */
public class CollectionToTableModelAdapter extends AbstractTableModel
        implements InsertRowInterface, DeleteRowInterface, MoveRowInterface, com.ralnoro.table.DeleteRowInterface {

    private final List rows;

    public CollectionToTableModelAdapter(Collection items) {
        // A copy, so later changes to the collection are not seen here and rows added here never
        // reach it. A null collection throws NullPointerException.
        rows = new ArrayList(items);
    }

    /** The element behind a row. */
    public Object getItem(int row) {
        return rows.get(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    /** One column, or as many as the widest array element has. */
    public int getColumnCount() {
        // Scans every row on each call. The result is at least 1, even with no rows.
        int count = 1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof Object[]) {
                count = Math.max(count, ((Object[]) rows.get(i)).length);
            }
        }
        return count;
    }

    public Object getValueAt(int row, int column) {
        Object item = rows.get(row);
        if (item instanceof Object[]) {
            Object[] cells = (Object[]) item;
            // A short array reads null in the columns it lacks.
            return column < cells.length ? cells[column] : null;
        }
        return column == 0 ? item : null;
    }

    public boolean canInsertRow(int row) {
        // row equal to the row count appends at the end.
        return row >= 0 && row <= rows.size();
    }

    /** Inserts an empty (null) element. */
    public int insertRow(int row) {
        return insertItem(null, row);
    }

    /** A one-value row becomes that value, a longer one an array element. */
    public int insertRow(Object[] values, int row) {
        // For example, {"a"} is stored as "a" and {"a", "b"} as the array itself. A null array
        // inserts a null element.
        return insertItem(values != null && values.length == 1 ? values[0] : values, row);
    }

    protected int insertItem(Object item, int row) {
        // An out-of-range row throws IndexOutOfBoundsException, so check canInsertRow first.
        rows.add(row, item);
        fireTableRowsInserted(row, row);
        return row;
    }

    public boolean canDeleteRow(int row) {
        return row >= 0 && row < rows.size();
    }

    public boolean isRowDeletionAllowed() {
        return true;
    }

    public void deleteRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public boolean canMoveRow(int start, int end, int target) {
        // target is where the first moved row lands after the move, so the whole range must fit
        // from there. With 5 rows, moving rows 1 to 2 allows a target from 0 to 3.
        return start >= 0 && start <= end && end < rows.size() && target >= 0 && target + end - start < rows.size();
    }

    public int moveRowRange(int start, int end, int target) {
        // Copied first, because the sublist view is cleared on the next line.
        List moved = new ArrayList(rows.subList(start, end + 1));
        rows.subList(start, end + 1).clear();
        // target counts in the list after the removal. For example, moving rows 1 to 2 of A B C D
        // E to target 3 leaves A D E, then gives A D E B C.
        rows.addAll(target, moved);
        // A whole-data change, because the rows between source and target shift as well.
        fireTableDataChanged();
        return target;
    }
}
