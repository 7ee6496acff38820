package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an expandable section: a title bar with the expand and collapse buttons (with a single
 * button only the one for the current state shows) and the content, hidden while collapsed. The
 * client object "&lt;id&gt;_Obj" switches the state on the page.
 */
public class ExpandCollapse extends BaseExpandCollapse {

    private static final long serialVersionUID = 1L;

    static {
        // The alias is registered once when the class loads, so write can pass "EXPANDCOLLAPSE" to
        // writeIncludes.
        JavaScriptIncludeHandler.addAlias(ExpandCollapse.class, "EXPANDCOLLAPSE");
    }

    public void write(PrintWriter out) throws IOException {
        // An invisible section writes nothing, but its resources are still released.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        super.write(out);
        JavaScriptIncludeHandler.writeIncludes(out, "EXPANDCOLLAPSE", getRequest());
        String id = getId();
        out.println("<div id=\"" + id + "\"" + classAttribute("CONTAINER_STYLE") + ">");
        out.print("<div id=\"" + id + "_titleBar\"" + classAttribute("TITLE_STYLE") + ">");
        if (getTitle() != null) {
            out.print("<span>" + Label.doEncodeText(getTitle()) + "</span>");
        }
        // With two buttons, both always show. With a single button, only the next action shows:
        // expand while collapsed, collapse while expanded.
        writeButton(out, "expand", getExpandImageDefaultKey(), "+", !isExpanded() || !isSingleButton());
        writeButton(out, "collapse", getCollapseImageDefaultKey(), "-", isExpanded() || !isSingleButton());
        out.println("</div>");
        // Content starts hidden while collapsed; the client object switches its display.
        out.println("<div id=\"" + id + "_content\" style=\"display: " + (isExpanded() ? "block" : "none") + "\">");
        out.println(getContent() == null ? "" : getContent());
        out.println("</div>");
        out.println("</div>");
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The script follows the markup it controls. Its arguments are the id, the expanded state,
        // the single button flag and the save state.
        out.println(id + "_Obj = new sas_ExpandCollapse('" + id + "', " + isExpanded() + ", " + isSingleButton() + ", " + getSaveState() + ");");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }

    /** A link to the client object's action, showing the theme's image for the key or else the text. */
    private void writeButton(PrintWriter out, String action, String imageKey, String text, boolean shown) {
        // Without a request no theme image is looked up, so the text "+" or "-" is written.
        String image = getRequest() == null ? null : ComponentPropertyManager.getInstance(getRequest()).getImageURI(imageKey);
        // The encoded title serves as the image's alt and title; it is empty when there is no
        // title.
        String alt = Label.doEncodeText(getTitle() == null ? "" : getTitle());
        // "return false" keeps the browser from following href "#".
        out.print("<a id=\"" + getId() + "_" + action + "\" href=\"#\" onclick=\"" + getId() + "_Obj." + action + "();return false;\""
                + (shown ? "" : " style=\"display: none\"") + ">");
        out.print(image == null ? text : "<img src=\"" + image + "\" alt=\"" + alt + "\" title=\"" + alt + "\" border=\"0\" />");
        out.print("</a>");
    }

    private String classAttribute(String styleKey) {
        Object style = getStyleMap().get(styleKey);
        // A style entry that is not a StyleInfo, or has no class id, gives no class attribute.
        String styleClass = style instanceof StyleInfo ? ((StyleInfo) style).getClassid() : null;
        return styleClass == null ? "" : " class=\"" + styleClass + "\"";
    }
}
