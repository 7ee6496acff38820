/*
 * Builds a list editor from a six-row ListBox and four Buttons, kept under fixed component keys.
 * Each button's id, onclick script and label come from the editor id and the locale. Writing emits
 * the script includes, the template, and then a script. That script creates the page object in a
 * variable named by the editor id, passing the list's id and an object of trigger functions. setId
 * renames the list and the buttons, so it can only run once they exist, as the constructor's order
 * ensures.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.ListBox;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.DefaultListModel;

/**
 * A list with Add, Update, Delete and Delete All buttons, laid out by the "List_Editor" template.
 * The page object <code>&lt;id&gt;</code> (sas_ListEditor) runs each button's pre trigger, edits
 * the list, then runs its post trigger; selecting an entry runs the post select trigger.
 */
@SASScope("ALL")
public class ListEditor extends BaseCompositeTransformation
{
    public static final String RB_KEY = "ListEditor.";
    /**
     * BUTTONS and ACTIONS are parallel arrays, so their order must match. For example, index 2
     * pairs LISTEDITOR_DELETE_BUTTON with "remove", which gives the id "<id>_remove", the onclick
     * "<id>.remove();" and the label resource "ListEditor.remove.txt".
     */
    private static final String[] BUTTONS = {"LISTEDITOR_ADD_BUTTON", "LISTEDITOR_UPDATE_BUTTON", "LISTEDITOR_DELETE_BUTTON", "LISTEDITOR_DELETEALL_BUTTON"};
    private static final String[] ACTIONS = {"add", "update", "remove", "removeAll"};

    private String preAddTrigger, postAddTrigger, preUpdateTrigger, postUpdateTrigger;
    private String preDeleteTrigger, postDeleteTrigger, postSelectTrigger;

    public ListEditor()
    {
        setTemplateKey("List_Editor");
        ListBox list = new ListBox();
        list.setSize(6);
        list.setTabIndex("");
        setComponent("LISTEDITOR_LIST", list);
        for (int i = 0; i < BUTTONS.length; i++) {
            setComponent(BUTTONS[i], new Button());
        }
        // This runs after the components are created because setId fetches and casts each of them
        // to rename it.
        setId(Util.getName("ListEditor"));
        setButtonLabels(getLocale());
    }

    /** Sets the id; the list and buttons take ids made from it. */
    public void setId(String id)
    {
        super.setId(id);
        getListComponent().setName(id + "_list");
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = (Button)getComponent(BUTTONS[i]);
            button.setId(id + "_" + ACTIONS[i]);
            // The onclick calls a method on the page variable named by the raw id, so the id must
            // be a valid JavaScript identifier.
            button.setOnClick(id + "." + ACTIONS[i] + "();");
        }
    }

    protected void setLocaleDependentProperties(Locale locale)
    {
        super.setLocaleDependentProperties(locale);
        // A locale change relabels the buttons as well as the base properties.
        setButtonLabels(locale);
    }

    private void setButtonLabels(Locale locale)
    {
        for (int i = 0; i < BUTTONS.length; i++) {
            // The resource key is the prefix plus the action, e.g. "ListEditor.add.txt".
            getButton(BUTTONS[i]).setLabel(RB.getStringResource(RB_KEY, ACTIONS[i] + ".txt", locale));
        }
    }

    public ListBox getListComponent() { return (ListBox)getComponent("LISTEDITOR_LIST"); }

    public void setModel(DefaultListModel model) { getListComponent().setModel(model); }

    public Button getAddButton() { return getButton("LISTEDITOR_ADD_BUTTON"); }

    public Button getUpdateButton() { return getButton("LISTEDITOR_UPDATE_BUTTON"); }

    public Button getDeleteButton() { return getButton("LISTEDITOR_DELETE_BUTTON"); }

    public Button getDeleteAllButton() { return getButton("LISTEDITOR_DELETEALL_BUTTON"); }

    private Button getButton(String key) { return (Button)getComponent(key); }

    public void setDeleteAllButtonVisible(boolean visible) { getDeleteAllButton().setVisible(visible); }

    public void setPreAddTrigger(String trigger) { preAddTrigger = trigger; }

    public void setPostAddTrigger(String trigger) { postAddTrigger = trigger; }

    public void setPreUpdateTrigger(String trigger) { preUpdateTrigger = trigger; }

    public void setPostUpdateTrigger(String trigger) { postUpdateTrigger = trigger; }

    public void setPreDeleteTrigger(String trigger) { preDeleteTrigger = trigger; }

    public void setPostDeleteTrigger(String trigger) { postDeleteTrigger = trigger; }

    public void setPostSelectTrigger(String trigger) { postSelectTrigger = trigger; }

    /** Writes the template, then the script making the page object with the triggers set. */
    public void write(PrintWriter out) throws IOException
    {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        JavaScriptIncludeHandler.writeIncludes(out, "LISTEDITOR", getRequest());
        // This is set on every write so that the select call follows the current id.
        getListComponent().setOnChange(getId() + ".select();");
        writeTemplate(this, null, out);
        // Each pair holds the option name the page object reads and the script expression set for
        // it.
        String[][] triggers = {{"preAdd", preAddTrigger}, {"postAdd", postAddTrigger}, {"preUpdate", preUpdateTrigger},
            {"postUpdate", postUpdateTrigger}, {"preDelete", preDeleteTrigger}, {"postDelete", postDeleteTrigger}, {"postSelect", postSelectTrigger}};
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < triggers.length; i++) {
            // Null triggers are left out of the options object entirely. With no triggers at all,
            // the object is written as "{}".
            if (triggers[i][1] != null) {
                // The expression is inserted unescaped as a return value. For example, a preAdd of
                // "check()" followed by a postSelect of "show()" yields "preAdd:function(){return
                // check();},postSelect:function(){return show();}".
                sb.append(sb.length() == 0 ? "" : ",").append(triggers[i][0]).append(":function(){return ").append(triggers[i][1]).append(";}");
            }
        }
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The ids are escaped inside the string literals, but the id before the "=" is the bare
        // variable name that the button scripts call.
        out.println(getId() + " = new sas_ListEditor('" + Strings.escapeForJavaScript(getId()) + "', '"
            + Strings.escapeForJavaScript(getListComponent().getId()) + "', {" + sb + "});");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }
}
