package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An HTML form: writeHeader writes the opening form tag (id and name, method, action, target,
 * then the custom attributes, style and class) and writeFooter the closing one; the controls
 * written between them are posted to the action.
 */
@SASScope("ALL")
public class Form extends BaseTransformation {

    private String action;

    /**
     * Written into the tag as given, without encoding.
     */
    private String method = "post";

    private String target;

    public Form() {
        this(Util.getName("Form"));
    }

    public Form(String name) {
        setName(name);
    }

    /** The URL the form posts to. */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** "post" (the default) or "get". */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /** The window or frame the response goes to; none when null. */
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void writeHeader(PrintWriter out) {
        out.print("<form id=\"" + TextEntry.encodeAttribute(getId()) + "\" name=\"" + TextEntry.encodeAttribute(getName()) + "\"");
        // A null action is written as an empty action attribute.
        out.print(" method=\"" + method + "\" action=\"" + TextEntry.encodeAttribute(action == null ? "" : action) + "\"");
        if (target != null) {
            out.print(" target=\"" + TextEntry.encodeAttribute(target) + "\"");
        }
        try {
            // The custom attributes, style and class go inside the opening tag, before its ">".
            // The IOException is rethrown unchecked because writeHeader declares none.
            super.write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        out.println(">");
    }

    public void writeFooter(PrintWriter out) {
        out.println("</form>");
    }

    /** Writes an empty form, when visible. */
    @Override
    public void write(PrintWriter out) throws IOException {
        // Only this method checks visibility; writeHeader and writeFooter write their tags
        // whatever the visibility.
        if (isVisible()) {
            writeHeader(out);
            writeFooter(out);
        }
    }
}
