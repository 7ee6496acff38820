package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.servlet.tbeans.html.ValueListEditor;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.CollectionToTableModelAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

/**
 * The list of the values chosen in a value picker. Values come from the picker's source, so the
 * list has no add button of its own, and no entry field unless the picker has an editor.
 */
public class TargetValueListEditor extends ValueListEditor {

    private final ValuePicker picker;
    private final DataTypeInterface dataType;

    public TargetValueListEditor(ValuePicker picker, DataTypeInterface dataType) {
        this.picker = picker;
        this.dataType = dataType;
    }

    /** Selects the row alone; -1 selects none. */
    public void setSelectedRow(int row) {
        // Earlier selections are cleared first, so the given row ends up selected alone.
        clearSelectedRows();
        if (row >= 0) {
            addRowSelectionInterval(row, row);
        }
    }

    public void prepareForWrite() {
        super.prepareForWrite();
        // The add button always goes, because values come only from the picker's source. The entry
        // field stays only when the picker has an editor.
        removeComponent("VALUELISTEDITOR_ADD");
        if (picker.getEditorComponent() == null) {
            removeComponent("VALUELISTEDITOR_ENTRY_FIELD");
        }
    }

    /**
     * Adds the values not yet listed (compared in the list's data type), while the maximum count
     * allows, and makes the list the picker's selected value.
     */
    public void addValues(List values) {
        // The new list starts from the rows already listed. A model that is not a
        // CollectionToTableModelAdapter contributes no rows, so the list then holds only the added
        // values.
        List listed = new ArrayList();
        TableModel model = (TableModel) getModel();
        for (int i = 0; model instanceof CollectionToTableModelAdapter && i < model.getRowCount(); i++) {
            listed.add(((CollectionToTableModelAdapter) model).getItem(i));
        }
        // A maximum of 0 or less means no limit. Otherwise adding stops once the list is full and
        // later values are dropped. For example, with maximum 5, three listed and four new, only
        // the first two are added.
        for (int i = 0; i < values.size() && (getMaximumValueCount() <= 0 || listed.size() < getMaximumValueCount()); i++) {
            boolean found = false;
            for (int j = 0; j < listed.size() && !found; j++) {
                // Each added value joins the list before the next comparison, so duplicates within
                // the values themselves are dropped too.
                found = picker.areValuesEqual(listed.get(j), values.get(i), dataType, getLocale());
            }
            if (!found) {
                listed.add(values.get(i));
            }
        }
        // The list is not changed in place. The whole new list becomes the picker's selected
        // value.
        picker.setSelectedValue(listed);
    }

    /** Answers an AJAX call with the refreshed list: its table, button state and row count script. */
    public void writeRefresh(HttpServletRequest request, HttpServletResponse response) throws IOException {
        TableView table = (TableView) getComponent("ITEMLISTMANAGER_TABLE");
        String controllerScript = getTableControllerJavaScript();
        // The controller script, when there is one, runs before the row count is set and the
        // client object is updated.
        String script = JavaScriptIncludeHandler.getStartScript() + (controllerScript == null ? "" : controllerScript)
                + getId() + ".rowCount=" + table.getRowCount() + ";" + getId() + ".updateComponent();"
                + JavaScriptIncludeHandler.getEndScript(null);
        // The answer holds three parts in this order: table, button state, script.
        response.setContentType("text/xml");
        response.getWriter().println(writeAJAXResponseXML(new String[] {
                getTableXML(getTableHTML(request, response, table)), getButtonState(this), script}));
    }
}
