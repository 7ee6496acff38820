package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A one-line text input. With a validator set, the element registers its check after the input,
 * and the events chosen for validation run it.
 */
@SASScope("ALL")
public class TextEntry extends BaseTextEntry implements StyleInterface {

    public TextEntry() {
        this(Util.getName("TextEntry"));
    }

    public TextEntry(String name) {
        setName(name);
    }

    /**
     * Also used across this package for attribute values and element text. For example, a "b"
     * becomes a &quot;b&quot;.
     */
    static String encodeAttribute(String value) {
        return Strings.replace(value, new char[] {'&', '"', '<', '>'}, new String[] {"&amp;", "&quot;", "&lt;", "&gt;"});
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        if (getTagProlog() != null) {
            out.print(getTagProlog());
        }
        out.print("<input type=\"text\"");
        // The id, name and value are each left out when null, and an input with no value attribute
        // shows empty.
        if (getId() != null) {
            out.print(" id=\"" + encodeAttribute(getId()) + "\"");
        }
        if (getName() != null) {
            out.print(" name=\"" + encodeAttribute(getName()) + "\"");
        }
        if (getText() != null) {
            out.print(" value=\"" + encodeAttribute(getText()) + "\"");
        }
        if (getSize() > 0) {
            out.print(" size=\"" + getSize() + "\"");
        }
        if (isReadOnly()) {
            out.print(" readonly=\"readonly\"");
        }
        // Tab index, access key, event handlers (with the validation calls) and style attributes.
        super.write(out);
        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }
        out.println(" />");
        if (getTagEpilog() != null) {
            out.println(getTagEpilog());
        }
        // The client object comes first so the validator registered next can be attached to it.
        writeJavaScriptObject(out);
        writeValidationScript(out);
        cleanUpResources();
    }
}
