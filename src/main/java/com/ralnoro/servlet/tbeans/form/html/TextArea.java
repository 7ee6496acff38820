/*
 * Writes a multi-line textarea: the id, name, rows, read-only and disabled state and inherited
 * attributes go in the opening tag, the escaped text forms its body, and the client object
 * follows.
 */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A text entry of several lines; its size is the number of rows.
 */
@SASScope("ALL")
public class TextArea extends BaseTextEntry {

    public TextArea(String name) {
        setName(name);
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        out.print("<textarea id=\"" + TextEntry.encodeAttribute(getId()) + "\" name=\"" + TextEntry.encodeAttribute(getName()) + "\"");
        if (getSize() > 0) {
            out.print(" rows=\"" + getSize() + "\"");
        }
        if (isReadOnly()) {
            out.print(" readonly=\"readonly\"");
        }
        super.write(out);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.print(">");
        // A null text gives an empty area; escaping keeps markup in the text, such as a closing
        // textarea tag, from ending the element early.
        out.print(getText() == null ? "" : TextEntry.encodeAttribute(getText()));
        out.println("</textarea>");
        writeJavaScriptObject(out);
        cleanUpResources();
    }
}
