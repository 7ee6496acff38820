package com.ralnoro.servlet.tbeans.itemlistmanager;

import javax.swing.table.TableModel;

/**
 * An item list manager over a table model: one item per row, shown in its table.
 */
public class TableItemListManager extends AbstractItemListManager {

    public Object getModel() {
        return tableView.getModel();
    }

    /** Shows the model; the selection is cleared and model changes reach processTableChangedEvent. */
    public void setModel(TableModel model) {
        // The old model is detached before the new one is shown, so its later changes no longer
        // reach this manager.
        TableModel old = tableView.getModel();
        if (old != null) {
            old.removeTableModelListener(tableModelListener);
        }
        tableView.setModel(model);
        if (model != null) {
            model.addTableModelListener(tableModelListener);
        }
        // The selection is cleared before the event fires, because row indexes of the old model do
        // not apply to the new one.
        clearSelectedRows();
        firePropertyChange("model", old, model);
    }
}
