/*
 * Writes a masked one-line input with its id, name, optional width, inherited attributes and
 * disabled state, then the client object; no value attribute is ever written, so the text never
 * returns to the page.
 */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A one-line entry whose text the browser hides; the text is never written back to the page.
 */
@SASScope("ALL")
public class Password extends BaseTextEntry {

    public Password(String name) {
        setName(name);
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        out.print("<input type=\"password\" id=\"" + TextEntry.encodeAttribute(getId()) + "\" name=\"" + TextEntry.encodeAttribute(getName()) + "\"");
        if (getSize() > 0) {
            out.print(" size=\"" + getSize() + "\"");
        }
        // The inherited attributes go inside the tag while it is still open, so this call must
        // come before the tag is closed.
        super.write(out);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.println(" />");
        writeJavaScriptObject(out);
        cleanUpResources();
    }
}
