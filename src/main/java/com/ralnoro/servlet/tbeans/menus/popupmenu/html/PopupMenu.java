package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A popup menu shown by the browser when an element it is attached to gets the launch event. Its
 * model is a list of PopupMenuItems; the menu is written as script creating a sas_PopupMenu object
 * in a global variable named by the menu's id.
 */
public class PopupMenu extends BaseTransformation {

    /**
     * setModel accepts null, and the writer then adds no items.
     */
    private List model = new ArrayList();

    /** Elements the menu opens from, by element id and launch event: {element id, script arguments, launch event}. */
    private final Map attachments = new LinkedHashMap();

    public PopupMenu() {
        this(Util.getName("PopupMenu"));
    }

    public PopupMenu(String id) {
        setId(id);
    }

    /** The PopupMenuItems, in menu order. */
    public List getModel() {
        return model;
    }

    public void setModel(List model) {
        this.model = model;
    }

    /**
     * Opens the menu when the element gets the launch event (such as "onclick" or "onrightclick").
     * Attaching the same element and event again replaces the earlier attachment.
     * 
     * @param args a script object literal handed to the menu when it opens, or null
     */
    public void attachTo(String elementId, String args, String launchEvent) {
        // Replacing an attachment keeps its first position, because LinkedHashMap keeps insertion
        // order when a key is put again.
        attachments.put(elementId + " " + launchEvent, new String[] {elementId, args, launchEvent});
    }

    /** Writes the script statements that create the menu and add its items, without script tags. */
    public void writeJavaScriptCustomScriptBlock(PrintWriter out) {
        String id = getId();
        // The global variable and the later statements use the raw id, while only the constructor
        // argument is escaped. The id must therefore be a valid script identifier.
        out.println("window." + id + " = new sas_PopupMenu('" + Strings.escapeForJavaScript(id) + "');");
        for (int i = 0; model != null && i < model.size(); i++) {
            PopupMenuItem item = (PopupMenuItem) model.get(i);
            if (item.isSeparator()) {
                out.println(id + ".addSeparator();");
            } else {
                // Arguments in order: text, URL, script, image, alternate text, disabled. A null
                // value becomes the script value null, not a string.
                out.println(id + ".addItem(" + quote(item.getText()) + "," + quote(item.getUrl()) + "," + quote(item.getJavascript()) + ","
                        + quote(item.isDisabled() && item.getDisabledImage() != null ? item.getDisabledImage() : item.getImage()) + ","
                        + quote(item.getAlternateText()) + "," + item.isDisabled() + ");");
            }
        }
    }

    /** Writes the script includes and a script block creating the menu and attaching it. */
    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            // The includes are written before the block that constructs sas_PopupMenu.
            JavaScriptIncludeHandler.writeIncludes(out, "POPUPMENU", getRequest());
            out.println(JavaScriptIncludeHandler.getStartScript());
            writeJavaScriptCustomScriptBlock(out);
            for (Iterator i = attachments.values().iterator(); i.hasNext();) {
                String[] a = (String[]) i.next();
                // args is written unquoted as a script literal, and null is written as null.
                out.println(getId() + ".attachTo('" + Strings.escapeForJavaScript(a[0]) + "'," + (a[1] == null ? "null" : a[1]) + "," + quote(a[2]) + ");");
            }
            out.println(JavaScriptIncludeHandler.getEndScript());
        }
        // Runs whether or not the menu is visible.
        cleanUpResources();
    }

    private static String quote(String s) {
        return s == null ? "null" : "'" + Strings.escapeForJavaScript(s) + "'";
    }
}
