package com.ralnoro.dataselectors.export;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * An export selector model over a table model shown in a view: every row may be exported, and the
 * columns offered are the table's columns (value: the column index).
 */
public class BaseExportSelectorAdapter implements ExportSelectorInterface, ExportColumnsInterface {

    private final TableModel dataModel;
    private final Object viewer;
    private int[] displayedColumns;

    public BaseExportSelectorAdapter(TableModel dataModel, Object viewer) {
        this.dataModel = dataModel;
        this.viewer = viewer;
    }

    public Object getDataModel() {
        return dataModel;
    }

    public Object getViewer() {
        return viewer;
    }

    /**
     * At least one row is always exported.
     */
    public int getMinNrows() {
        return 1;
    }

    public int getMaxNrows() {
        // Read from the model on each call, so it follows rows that are added or removed; an empty
        // table gives 0.
        return dataModel.getRowCount();
    }

    public List getAvailableColumns() {
        List columns = new ArrayList();
        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            // The value is the model index as text, and there are no images. For example, a third
            // column "Region" gives {"Region", "2", null, null}.
            columns.add(new String[] {dataModel.getColumnName(i), String.valueOf(i), null, null});
        }
        return columns;
    }

    /** The model indexes of the columns the view showed when the selector was last written. */
    public int[] getCurrentlyDisplayedColumnIndexes() {
        return displayedColumns;
    }

    public void setCurrentlyDisplayedColumnIndexes(int[] indexes) {
        // The array is kept as given, not copied, and is null until first set.
        displayedColumns = indexes;
    }
}
