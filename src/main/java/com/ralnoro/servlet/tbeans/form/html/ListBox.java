package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.BaseSelectionElement;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * A list box: an HTML select that shows several entries of a ListModel at once and lets the user
 * select one or, with multiple selections, several. Its object data is the selected value.
 */
public class ListBox extends BaseSelectionElement<ListModel> implements StyleInterface {
    /**
     * Four entries are shown at once unless set otherwise.
     */
    private int size = 4;
    private boolean multipleSelections;

    public ListBox() {
        this(Util.getName("ListBox"), new DefaultListModel());
    }

    public ListBox(String name, ListModel model) {
        setName(name);
        setId(name);
        setModel(model);
        setObjectDataProperty("selectedItem");
    }

    /** The number of entries shown at once. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isMultipleSelections() {
        return multipleSelections;
    }

    public void setMultipleSelections(boolean multipleSelections) {
        this.multipleSelections = multipleSelections;
    }

    /** Writes the select with one option per model entry, the selected ones marked. */
    @Override
    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        // The validation script comes before the select here, whereas TextEntry writes its script
        // after the input.
        writeValidationScript(out);
        if (getTagProlog() != null) {
            out.write(getTagProlog());
        }
        // The size is written as set, even when it is 0 or less, unlike the text entries.
        out.print("<select id=\"" + Label.doEncodeText(getId()) + "\" name=\"" + Label.doEncodeText(getName()) + "\" size=\"" + size + "\"");
        if (multipleSelections) {
            out.print(" multiple=\"multiple\"");
        }
        // tab index, event handlers, custom attributes, style and class
        super.write(out);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.println(">");
        ListModel model = getModel();
        for (int i = 0; model != null && i < model.getSize(); i++) {
            Object entry = model.getElementAt(i);
            String value = getItemValue(entry);
            // An entry with a null value still gets a value attribute, written empty.
            value = value == null ? "" : value;
            // The label comes from an Item's text, then from a ValueItem's label in the
            // component's locale, and otherwise from the value itself.
            String text = entry instanceof Item ? ((Item) entry).getText()
                    : entry instanceof ValueItem ? ((ValueItem) entry).getLabel(getLocale()) : value;
            // an entry without a label shows its value
            if (text == null || text.length() == 0) {
                text = value;
            }
            out.print("<option");
            // An entry is marked when it matches by index or by value, so every entry sharing a
            // selected value is marked.
            if (isSelected(i) || isSelected(value)) {
                out.print(" selected=\"selected\"");
            }
            out.println(" value=\"" + Label.doEncodeText(value) + "\">" + Label.doEncodeText(text) + "</option>");
        }
        out.println("</select>");
        if (getTagEpilog() != null) {
            out.write(getTagEpilog());
        }
        writeJavaScriptObject(out);
        cleanUpResources();
    }
}
