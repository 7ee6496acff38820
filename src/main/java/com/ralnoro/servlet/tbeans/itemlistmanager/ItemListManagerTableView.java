package com.ralnoro.servlet.tbeans.itemlistmanager;

import com.ralnoro.servlet.tbeans.tableview.TableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.util.Map;

/**
 * The table of an item list manager. The cells of a column are classified by the column's name in
 * the model; a renderer or editor set for a classification serves all its cells, ahead of the
 * table's own.
 */
public class ItemListManagerTableView extends TableView {

    private Map editorMap;
    private Map rendererMap;

    public void setCellEditorClassificationMap(Map editorMap) {
        this.editorMap = editorMap;
    }

    public void setCellRendererClassificationMap(Map rendererMap) {
        this.rendererMap = rendererMap;
    }

    /** The classification of the cells of a view column (1-based), or null. */
    protected String getClassification(int column) {
        // The column is 1-based, so view column 1 reads column model entry 0.
        int index = getColumnModel().getColumn(column - 1).getModelIndex();
        // A missing model, or a model index outside its columns, gives no classification.
        return getModel() != null && index >= 0 && index < getModel().getColumnCount() ? getModel().getColumnName(index) : null;
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        // A missing map, or no entry for the classification, falls back to the table's own
        // renderer. Values in the map must be TableCellRenderer.
        Object renderer = rendererMap == null ? null : rendererMap.get(getClassification(column));
        return renderer != null ? (TableCellRenderer) renderer : super.getCellRenderer(row, column);
    }

    public TableCellEditor getCellEditor(int row, int column) {
        // This works the same as the renderers, with values that must be TableCellEditor.
        Object editor = editorMap == null ? null : editorMap.get(getClassification(column));
        return editor != null ? (TableCellEditor) editor : super.getCellEditor(row, column);
    }
}
