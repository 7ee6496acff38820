package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.BaseActionCompositeTransformation2;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileServerModel;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Browses the folders of a file server: the current location with an "Up one level" button, and a
 * table of the folders and files in it. The actions of the button and of the table's name cells
 * (open a folder, select a file) come from the action provider for the support type
 * REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT.
 */
public class RemoteFileSelector extends BaseActionCompositeTransformation2 {

    private static final long serialVersionUID = 1L;

    public static final String RB_KEY = "RemoteFileSelector.";

    private final RemoteFileNavigationModelInterface model;

    private int mode;

    static {
        JavaScriptIncludeHandler.addAlias(RemoteFileSelector.class, "REMOTEFILESELECTOR");
        // Runs once when the class loads. The selector, its table and
        // HttpRemoteFileSelectorSupport all rely on this support type name.
        HttpActionProvider.registerActionSupport("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT", new HttpRemoteFileSelectorSupport());
    }

    public RemoteFileSelector(RemoteFileNavigationModelInterface model) {
        this.model = model;
        // The id names the client object and is the session key used in writeContent.
        setId(Util.getName("rfs"));
        setActionSupportType("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT");
        setTemplateKey("File_Selector_Remote_File_Selector");

        setComponent("RFS_LOCATION_LABEL", new Label());
        // an anchor button, so that it writes the URL of its action
        Button upButton = new Button();
        upButton.setButtonType(Button.ANCHOR);
        // Bound to UP_ONE_LEVEL_ACTION, whose filter comes from getActionFilter.
        setComponent("RFS_UP_BUTTON", upButton, "UP_ONE_LEVEL_ACTION");

        TableView table = new TableView(model);
        table.setRowHeaderVisible(false);
        // Must be the selector's support type, or the name cells and headers get no actions.
        table.setActionSupportType("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT");
        setComponent("RFS_FILE_DETAILVIEW", table);
        // the table is rewritten through this selector after its actions ran
        setPartialRefreshProxy("RFS_FILE_DETAILVIEW", this);
    }

    public RemoteFileNavigationModelInterface getModel() {
        return model;
    }

    /** What the selector shows: 0 the folders of its location, 1 the results of a search. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The table of the location shares the selector's provider, so its cells get the actions. */
    public void setActionProvider(HttpActionProvider actionProvider) {
        super.setActionProvider(actionProvider);
        ((TableView) getComponent("RFS_FILE_DETAILVIEW")).setActionProvider(actionProvider);
    }

    /** The "Up one level" action is given the model and the location above the current one. */
    protected ActionSupportFilter getActionFilter(String actionType) {
        // The up action's filter is built whatever actionType is asked for.
        ActionSupportFilter filter = new ActionSupportFilter(getActionSupportType(), "UP_ONE_LEVEL_AREA", this);
        try {
            filter.setAttribute("model", model);
            // Null at the top location; writeContent then hides the button.
            filter.setAttribute("location", model.getParentLocation());
        } catch (AttributeSetException e) {
            // If an attribute cannot be set, there is no filter and so no action.
            return null;
        }
        return filter;
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        // the column names of the table come from the model
        if (model instanceof BaseRemoteFileServerModel) {
            ((BaseRemoteFileServerModel) model).setLocale(locale);
        }
    }

    protected void writeContent(PrintWriter out) throws IOException {
        JavaScriptIncludeHandler.writeIncludes(out, "REMOTEFILESELECTOR", getRequest());
        flushActionProvider();
        // partial refresh requests find the selector in the session by its id
        if (isPartialRefreshActionsEnabled() && getPartialRefreshProxy() == null && getRequest() != null) {
            ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
        }
        ((Label) getComponent("RFS_LOCATION_LABEL")).setText(RB.getStringResource(RB_KEY, "lookIn.txt", getLocale()) + " " + model.getLocation());
        // the button takes its label and URL from its action
        ((Button) getComponent("RFS_UP_BUTTON")).setVisible(getActionProvider() != null && model.getParentLocation() != null);
        writeTemplate(this, null, out);
        out.println(JavaScriptIncludeHandler.getStartScript());
        // Written after the template, so the markup is in place when the object is created.
        out.println(getId() + "_Obj = new sas_RemoteFileSelector('" + getId() + "');");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }
}
