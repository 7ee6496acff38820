package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.dataselectors.BaseSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of the panels a selector container holds. The panel header opens the panel's form (which
 * may be the one its container shares with it) while the panel's form is enabled, and writes the
 * hidden frame its remote-script requests answer into; the footer closes them. After an action
 * provider event the page that answers the remote-script request calls writeRemoteScriptCommands.
 */
@SASScope("ALL")
public abstract class SelectorPanel extends BaseSelectorPanel
{
    private Form formObject;
    private boolean formEnabled = true;
    private String iframeName;

    /** The form of the panel, by default one named after the panel id. */
    public Form getFormObject()
    {
        // Made on first use, so its name takes the id current then; a later setId does not rename
        // it.
        if (formObject == null) {
            formObject = new Form(getId() + "_Form");
        }
        return formObject;
    }

    public void setFormObject(Form form) { formObject = form; }

    /** Whether the panel writes its form tags itself; false when its container writes them. */
    public boolean isFormEnabled() { return formEnabled; }

    public void setFormEnabled(boolean enabled) { formEnabled = enabled; }

    /** The name of the hidden frame remote-script requests answer into: the panel id + "_RSIFrame". */
    public String getIframeName()
    {
        // Worked out on each call until a name is set, so it follows id changes: id "p1" gives
        // "p1_RSIFrame".
        return iframeName != null ? iframeName : getId() + "_RSIFrame";
    }

    public void setIframeName(String name) { iframeName = name; }

    /** The action provider's parameter prefix, or "" without a provider. */
    public String getActionProviderPrefix()
    {
        HttpActionProvider ap = getActionProvider();
        // Without a provider, parameter names get no prefix.
        return ap == null ? "" : ap.getParameterPrefix();
    }

    /** Opens the form (when enabled), writes the hidden remote-script frame and opens the panel. */
    public void writeSelectorPanelHeader(PrintWriter out) throws IOException
    {
        // Skipped when the container writes the shared form, so the form is not opened twice.
        if (formEnabled) {
            getFormObject().writeHeader(out);
        }
        // When the panel has its own form, the frame is written inside it, after its opening tag.
        HtmlUtil.writeHiddenIFrame(out, getIframeName(), getRequest());
        out.println("<div id=\"" + getId() + "_Panel\" class=\"selectorPanel\">");
    }

    /** Closes what writeSelectorPanelHeader opened. */
    public void writeSelectorPanelFooter(PrintWriter out) throws IOException
    {
        // Closes in the reverse order of the header: the panel div first, then the form.
        out.println("</div>");
        if (formEnabled) {
            getFormObject().writeFooter(out);
        }
    }

    /** Writes the fields that route the posted form to the panel's command: APNAME, CMDID and mode COMMIT. */
    protected void writeActionProviderFields(PrintWriter out)
    {
        HttpActionProvider ap = getActionProvider();
        // Without a provider no fields are written, so the posted form names no command.
        if (ap != null) {
            Hidden.writeElement(out, null, "APNAME", Strings.escapeForJavaScript(ap.getName()), true);
            // A missing command id is sent as an empty field, so the field is present whenever a
            // provider is.
            Hidden.writeElement(out, null, "CMDID", getCommandId() == null ? "" : Strings.escapeForJavaScript(getCommandId()), true);
            // Only the mode name carries the provider prefix; APNAME and CMDID do not.
            Hidden.writeElement(out, null, ap.getParameterPrefix() + "mode", "COMMIT", true);
        }
    }

    /**
     * Writes the script that answers the last action provider event into the hidden frame. The
     * base panel has no commands of its own; panels that answer events override this.
     */
    public void writeRemoteScriptCommands(PrintWriter out) throws IOException
    {
    }

    /** Stops listening to the action provider; subclasses also drop what they keep in the session. */
    public void close()
    {
        // Done before the panel is dropped, so the provider no longer calls it on content changes.
        if (getActionProvider() != null) {
            getActionProvider().removeContentsChangedListener(this);
        }
    }
}
