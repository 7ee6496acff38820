package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A tab of a TabMenu: a button drawn with the tab look, its left and right edges taken from the
 * dynamic root name the menu sets. The active tab is written in the button's active state, and
 * each tab writes the script object (its id plus "_Obj") the menu selects.
 */
@SASScope
public class TabButton extends Button
{
    public TabButton()
    {
        // A tab without a label.
        this(null);
    }

    /** A tab showing the label. */
    public TabButton(String label)
    {
        super(label);
        setId(Util.getName("tab_button"));
        setDynamicButtonArea(CENTER_ALL);
        // The root name and root key both start with TabMenu.DEFAULT_TAB_LOOK until the menu sets
        // others.
        setDynamicRootName(TabMenu.DEFAULT_TAB_LOOK + "TabButton");
        setDynamicRootKey(TabMenu.DEFAULT_TAB_LOOK + "_Tab_Button");
    }

    public void write(PrintWriter out) throws IOException
    {
        // The active tab is written disabled, the state in which a button shows as active; the
        // tab is enabled again when another tab is selected in the page.
        boolean enabled = isEnabled();
        setEnabled(enabled && !isActive());
        super.write(out);
        // Restoring the flag keeps isEnabled reporting the caller's setting rather than the active
        // state.
        setEnabled(enabled);

        out.println(JavaScriptIncludeHandler.getStartScript());
        // Every tab writes its own object, and isActive gives that object its starting state.
        out.println(getId() + "_Obj = new sas_TabButton('" + getId() + "', " + isActive() + ");");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }
}
