package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation2;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.tableview.ajax.AJAXTableController;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.storage.valueprovider.ListSearchInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search of a value picker: a text entry, a search button and the table of the provider's
 * values whose labels contain the text. The picker's script object runs the search through
 * ValuePickerActionUtil.search and takes its values from the table's script object.
 */
public class ValuePickerSearch extends BaseCompositeTransformation2 {

    public static final String VALUEPICKER_SOURCE_COMPONENT = "VALUEPICKER_SOURCE_COMPONENT";

    private final ValueProviderInterface provider;
    /**
     * Only ValuePicker.SINGLE_SELECTION keeps the results to one row; any other mode lets several
     * rows be selected.
     */
    private final int selectionMode;
    private final ValuePicker picker;
    private final TextEntry searchText = new TextEntry();
    private final Button searchButton = new Button();
    private final ValuePickerTableViewComposite results;
    private String sourceId;

    public ValuePickerSearch(ValueProviderInterface provider, int selectionMode, ValuePicker picker, Locale locale) {
        this.provider = provider;
        this.selectionMode = selectionMode;
        this.picker = picker;
        setTemplateKey("Value_Picker_Search");
        searchButton.setLabel(RB.getStringResource(ValuePicker.RB_KEY, "search.txt", locale));
        results = new ValuePickerTableViewComposite(picker.getDataType());
        // The table starts from an empty list, so it shows no rows before the first search.
        results.setModel(picker.getValueListEditorModel(new ArrayList(), false));
        setComponent("VALUEPICKER_SEARCH_TEXT", searchText);
        setComponent("VALUEPICKER_SEARCH_BUTTON", searchButton);
        setComponent(VALUEPICKER_SOURCE_COMPONENT, results);
        setObjectDataProperty("searchText");
    }

    public String getSearchText() {
        return searchText.getText();
    }

    /** Sets the text searched for; null clears it and the results. */
    public void setSearchText(String text) {
        searchText.setText(text);
        if (text == null) {
            // Only null resets the results. Any other text leaves the last results until search
            // runs.
            results.setModel(picker.getValueListEditorModel(new ArrayList(), false));
        }
    }

    /** Shows the provider's values whose labels contain the text; a provider that cannot search finds none. */
    public void search(String text) throws ValueProviderException {
        searchText.setText(text);
        // The text is kept even when the provider cannot search. The results are then emptied, not
        // left as they were.
        List found = provider instanceof ListSearchInterface && ((ListSearchInterface) provider).isSearchable()
                ? ((ListSearchInterface) provider).search(text, getLocale()) : new ArrayList();
        results.setModel(picker.getValueListEditorModel(found, false));
    }

    /** The client object name of the results table (its id; the script object adds "_Obj"). */
    public String getSourceId() {
        return sourceId;
    }

    /** Names the parts after the id, which is the picker's; the button runs the picker's search. */
    public void setId(String id) {
        super.setId(id);
        // The part ids and the click script follow this id. For example, "vp1" gives
        // "vp1_searchText", "vp1_searchButton" and "vp1_Obj.search()".
        searchText.setId(id + "_searchText");
        searchButton.setId(id + "_searchButton");
        searchButton.setOnClick(id + "_Obj.search()");
    }

    /** Lets the results table select as the picker does. */
    public void prepareSourceForWrite() {
        TableView table = (TableView) results.getComponent("TABLEVIEW_TABLEDATA");
        // sourceId stays null until the source has been prepared once.
        sourceId = table.getId();
        // The controller is added only once; later writes reuse the one already in the table's
        // features.
        if (table.getFeatures().find(AJAXTableController.class) == null) {
            AJAXTableController controller = AJAXTableController.save(table, getRequest());
            // SINGLE_SELECTION maps to mode 1, and every other picker mode maps to 2.
            controller.getRowSelections().setSelectionMode(selectionMode == ValuePicker.SINGLE_SELECTION ? 1 : 2);
            controller.setUpdateRowSelections(true);
            controller.setContainerId(table.getContainerId());
            table.getFeatures().add(controller);
        }
    }

    protected void writeContent(PrintWriter out) throws IOException {
        // This must run before the template, so the table's controller and sourceId exist when it
        // is written.
        prepareSourceForWrite();
        writeTemplate(this, null, out);
    }
}
