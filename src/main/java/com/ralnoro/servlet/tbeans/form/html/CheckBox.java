package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A check box with its label text after it; when checked the form sends its value under its name.
 */
@SASScope("ALL")
public class CheckBox extends BaseCheckBox {

    private String text;

    private String value;

    private boolean selected;

    /**
     * The generated name serves as both name and id, so the label's for attribute and the hidden
     * field's id follow it.
     */
    public CheckBox() {
        String name = Util.getName("CheckBox");
        setName(name);
        setId(name);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean submitUncheckedValue;

    private String uncheckedValue;

    /** Whether the form sends the unchecked value under the name while the box is unchecked. */
    public void setSubmitUncheckedValue(boolean submitUncheckedValue) {
        this.submitUncheckedValue = submitUncheckedValue;
    }

    public void setUncheckedValue(String uncheckedValue) {
        this.uncheckedValue = uncheckedValue;
    }

    private final java.util.Map styleMap = new java.util.HashMap();

    /** The styles of the box and its label, under CHECKBOX_BOX and CHECKBOX_LABEL. */
    public java.util.Map getStyleMap() {
        return styleMap;
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        // An invisible box writes nothing but still releases its resources, as a full write does.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        out.print("<input type=\"checkbox\" id=\"" + TextEntry.encodeAttribute(getId()) + "\" name=\""
                + TextEntry.encodeAttribute(getName()) + "\"");
        if (value != null) {
            out.print(" value=\"" + TextEntry.encodeAttribute(value) + "\"");
        }
        if (selected) {
            out.print(" checked=\"checked\"");
        }
        // A hidden field after the box sends the unchecked value; checking the box disables it.
        String onClick = getOnClick();
        if (submitUncheckedValue) {
            // The toggle is added to the handler only while super.write writes the attributes. The
            // original handler is put back right after, so each write adds the toggle once instead
            // of stacking it.
            setOnClick("document.getElementById('" + getId() + "_unchecked').disabled = this.checked;" + (onClick == null ? "" : onClick));
        }
        // Tab index, access key, event handlers and style attributes.
        super.write(out);
        setOnClick(onClick);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.println(" />");
        if (submitUncheckedValue) {
            // The hidden field shares the box's name, so the server gets the unchecked value only
            // while the box is unchecked. It starts disabled when the box is selected, and a null
            // unchecked value is sent empty.
            out.println("<input type=\"hidden\" id=\"" + TextEntry.encodeAttribute(getId()) + "_unchecked\" name=\"" + TextEntry.encodeAttribute(getName())
                    + "\" value=\"" + TextEntry.encodeAttribute(uncheckedValue == null ? "" : uncheckedValue) + "\"" + (selected ? " disabled=\"disabled\"" : "") + " />");
        }
        if (text != null) {
            // The for attribute ties clicks on the label to the box, and the label text is encoded
            // like an attribute value.
            out.println("<label for=\"" + TextEntry.encodeAttribute(getId()) + "\">" + TextEntry.encodeAttribute(text) + "</label>");
        }
        writeJavaScriptObject(out);
        cleanUpResources();
    }
}
