package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.support.HttpActionSupport;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

/**
 * The actions of the remote file selectors, support type REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT.
 * The name cell of a row of the file table ("DATA_CELL_AREA") links to OPEN_FOLDER_ACTION for a
 * folder and to SELECT_FILE_IFILE_ACTION for a file; "UP_ONE_LEVEL_AREA" holds UP_ONE_LEVEL_ACTION.
 * The actions carry the navigation model ("model"), the path of their folder or file
 * ("location") and, in the table, its name ("fileName"); the folder actions run an
 * OpenFolderCommand.
 */
public class HttpRemoteFileSelectorSupport extends HttpActionSupport {

    public HttpRemoteFileSelectorSupport() {
        super(HttpAction.class);
    }

    protected void createDefaultActions() {
        newAction("DATA_CELL_AREA", "OPEN_FOLDER_ACTION").setCommandClass(OpenFolderCommand.class);
        newAction("DATA_CELL_AREA", "SELECT_FILE_IFILE_ACTION");
        newAction("UP_ONE_LEVEL_AREA", "UP_ONE_LEVEL_ACTION").setCommandClass(OpenFolderCommand.class);
    }

    /** Registers an action whose name is given per filter by getActionScopeAttribute. */
    private HttpAction newAction(String areaType, String actionType) {
        HttpAction action = (HttpAction) createAndRegisterAction(areaType, actionType);
        action.putValue("Name", null);
        action.getAttributeDescriptor("Name").setSupplementalProperty("DYNAMIC", Boolean.TRUE);
        return action;
    }

    protected void registerDynamicValueInfo() {
        addDynamicValueInfo("DATA_CELL_AREA", "model", null, null, null, false);
        addDynamicValueInfo("DATA_CELL_AREA", "location", "getRowPath", null, null, true);
        addDynamicValueInfo("DATA_CELL_AREA", "fileName", "getRowName", null, null, true);
        addDynamicValueInfo("UP_ONE_LEVEL_AREA", "model", null, null, null, false);
        addDynamicValueInfo("UP_ONE_LEVEL_AREA", "location", null, null, null, true);
    }

    /** The name of a table action is the name of its row; the up action's is "Up one level". */
    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        if (actionType.equals("UP_ONE_LEVEL_ACTION")) {
            return RB.getStringResource(RemoteFileSelector.RB_KEY, "upOneLevel.txt", getLocale());
        }
        return getRowName(filter);
    }

    /**
     * Only the name cells of the table have an action: opening the folder or selecting the file
     * of the row.
     */
    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter) {
        if (!filter.getAreaType().equals("DATA_CELL_AREA")) {
            return super.getActions(provider, filter);
        }
        if (!(filter instanceof TableViewActionSupportFilter) || ((TableViewActionSupportFilter) filter).getModelColumn() != 0
                || !(filter.getAttribute("model") instanceof RemoteFileNavigationModelInterface)) {
            return null;
        }
        int row = ((TableViewActionSupportFilter) filter).getModelRow();
        String actionType = getModel(filter).isFolder(row) ? "OPEN_FOLDER_ACTION" : "SELECT_FILE_IFILE_ACTION";
        BaseAction action = getAction(provider, actionType, filter);
        if (action == null) {
            return null;
        }
        ActionList list = provider.newActionList(filter);
        list.add(action);
        return list;
    }

    private static RemoteFileNavigationModelInterface getModel(ActionSupportFilter filter) {
        return (RemoteFileNavigationModelInterface) filter.getAttribute("model");
    }

    public String getRowPath(ActionSupportFilter filter) {
        return getModel(filter).getPath(((TableViewActionSupportFilter) filter).getModelRow());
    }

    public String getRowName(ActionSupportFilter filter) {
        return String.valueOf(getModel(filter).getValueAt(((TableViewActionSupportFilter) filter).getModelRow(), 0));
    }

    /** Moves the navigation model ("model") to the folder at "location". */
    public static class OpenFolderCommand extends BaseCommand {

        public void execute(Object destination) {
            ((RemoteFileNavigationModelInterface) getAttribute("model")).setLocation((String) getAttribute("location"));
        }
    }
}
