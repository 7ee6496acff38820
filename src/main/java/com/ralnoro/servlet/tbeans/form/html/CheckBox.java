package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A check box with its label text after it; when checked the form sends its value under its name.
 */
@SASScope("ALL")
public class CheckBox extends BaseFormElement {

    private String text;

    private String value;

    private boolean selected;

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

    @Override
    public void write(PrintWriter out) throws IOException {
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
        // Tab index, access key, event handlers and style attributes.
        super.write(out);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.println(" />");
        if (text != null) {
            out.println("<label for=\"" + TextEntry.encodeAttribute(getId()) + "\">" + TextEntry.encodeAttribute(text) + "</label>");
        }
        writeJavaScriptObject(out);
        cleanUpResources();
    }
}
