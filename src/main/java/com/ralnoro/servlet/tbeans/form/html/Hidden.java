package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.BaseHidden;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A hidden input: a named value sent with the form. The static writeElement writes one without
 * creating a bean.
 */
@SASScope("ALL")
public class Hidden extends BaseHidden {

    public Hidden() {
        // Takes a generated name and no value; a null value is written as an empty value
        // attribute.
        this(Util.getName("Hidden"), null);
    }

    public Hidden(String name, String value) {
        setName(name);
        setValue(value);
    }

    /**
     * Writes <code>&lt;input type="hidden" id name value /&gt;</code>; a null id or name is left
     * out and a null value is written empty. With encode the characters that would break the
     * attribute (&amp;, ", &lt;, &gt;) in the value are replaced by entities; without it the value
     * is written as given.
     */
    public static void writeElement(PrintWriter out, String id, String name, String value, boolean encode) {
        out.print("<input type=\"hidden\"");
        if (id != null) {
            out.print(" id=\"" + TextEntry.encodeAttribute(id) + "\"");
        }
        if (name != null) {
            out.print(" name=\"" + TextEntry.encodeAttribute(name) + "\"");
        }
        String text = value == null ? "" : value;
        // Without encode the value goes into the attribute unchanged, so the caller must pass text
        // that already fits inside double quotes.
        out.println(" value=\"" + (encode ? TextEntry.encodeAttribute(text) : text) + "\" />");
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        // An invisible field writes nothing, but resources are released either way.
        if (isVisible()) {
            writeElement(out, getId(), getName(), getValue(), true);
        }
        cleanUpResources();
    }
}
