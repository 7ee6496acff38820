package com.ralnoro.swing.models.remotefileselector;

import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The files of a searchable remote file server as a view shows them: the rows of its search
 * model, each column's values passed through that column's transform and headed by its column
 * name when they are set. The location is the folder the view searches from.
 */
public class RemoteFileServerModel extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final String location;

    private final RemoteFileSearchModelInterface model;

    private TransformInterface[] transforms;

    private String[] columnNames;

    public RemoteFileServerModel(String location, RemoteFileSearchModelInterface model) {
        this.location = location;
        this.model = model;
        // Registers here so the search model's changes reach this model's listeners through
        // tableChanged; it stays registered with the search model for as long as that model holds
        // it.
        model.addTableModelListener(this);
    }

    public String getLocation() {
        return location;
    }

    /** The search model. */
    public RemoteFileSearchModelInterface getModel() {
        return model;
    }

    /** The transforms of the columns' values, by column; a null entry leaves a column as it is. */
    public void setTransforms(TransformInterface[] transforms) {
        this.transforms = transforms;
        // Transforms change values, not columns, so a data change is enough.
        fireTableDataChanged();
    }

    /** The names of the columns, by column; a null entry keeps the model's name. */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
        // Names change the header, so this fires a structure change, which makes a table rebuild
        // its columns with the new names.
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        // A names array shorter than the columns, or a null entry, falls back to the search
        // model's name for that column.
        return columnNames != null && column < columnNames.length && columnNames[column] != null ? columnNames[column] : model.getColumnName(column);
    }

    /** A value the column's transform cannot take is shown as it is. */
    public Object getValueAt(int row, int column) {
        Object value = model.getValueAt(row, column);
        if (transforms != null && column < transforms.length && transforms[column] != null) {
            try {
                return transforms[column].transform(value);
            } catch (TransformException e) {
                return value;
            }
        }
        return value;
    }

    /** Passes on the search model's changes. */
    public void tableChanged(TableModelEvent e) {
        // Fires again with this model as the source, keeping the row range, column and type, since
        // rows and columns map one to one.
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }
}
