package com.ralnoro.actionprovider.support;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.RB;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.table.MoveColumnInterface;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.util.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The actions of the table views, support type TABLEVIEW_SUPPORT.
 * <ul>
 * <li>"EDIT_COLUMN_AREA", the edit column of a row edited one row at a time: edit (update),
 * insert a row before it, delete it, commit and cancel its changes.</li>
 * <li>"EDIT_ROW_AREA", the row under the table: add a row at the end, commit the changed cells
 * together with the deletion of the selected rows, cancel.</li>
 * <li>"COLUMN_HEADER_AREA": a menu named by the column header, sorting a sortable model's column
 * ascending or descending and moving the column left or right.</li>
 * </ul>
 * An action is offered only when the table supports it at that place (see the table's
 * isXxxSupported methods and isColumnMoveAllowed). The edit actions take what the page posts with
 * the form: the names of the changed cells in the changedCells parameter (comma separated), each
 * cell's value under its name, and the checked row selection boxes (table id + "SELECTION_" + row);
 * so the edit actions of a table with a form submit that form to their URL.
 */
public class HttpTableViewSupport extends HttpActionSupport {

    /**
     * Resource keys are this prefix + type + ".txt", e.g.
     * "HttpTableViewSupport.UPDATE_ACTION.txt".
     */
    private static final String RB_KEY = "HttpTableViewSupport.";

    private static final String[] EDIT_COLUMN_ACTIONS = {"UPDATE_ACTION", "INSERT_ACTION", "DELETE_ACTION", "COMMIT_ACTION", "CANCEL_ACTION"};

    /**
     * INSERT_ACTION and CANCEL_ACTION are also edit column actions, but each area registers its
     * own template.
     */
    private static final String[] EDIT_ROW_ACTIONS = {"INSERT_ACTION", "COMMIT_DELETE_ACTION", "CANCEL_ACTION"};

    private static final String[] COLUMN_ACTIONS = {"SORT_ASCENDING_ACTION", "SORT_DESCENDING_ACTION", "MOVE_LEFT_ACTION", "MOVE_RIGHT_ACTION"};

    public HttpTableViewSupport() {
        super(HttpAction.class);
    }

    protected void createDefaultActions() {
        for (int i = 0; i < EDIT_COLUMN_ACTIONS.length; i++) {
            newAction("EDIT_COLUMN_AREA", EDIT_COLUMN_ACTIONS[i], EditCommand.class);
        }
        for (int i = 0; i < EDIT_ROW_ACTIONS.length; i++) {
            newAction("EDIT_ROW_AREA", EDIT_ROW_ACTIONS[i], EditCommand.class);
        }
        for (int i = 0; i < COLUMN_ACTIONS.length; i++) {
            newAction("COLUMN_HEADER_AREA", COLUMN_ACTIONS[i], ColumnCommand.class);
        }
    }

    /** Registers an action whose command is told the action type, and whose name is given per locale. */
    private void newAction(String areaType, String actionType, Class commandClass) {
        HttpAction action = (HttpAction) createAndRegisterAction(areaType, actionType);
        action.setCommandClass(commandClass);
        // Not sent as a request parameter; the command reads it to choose what to do.
        action.setAttribute("tableAction", actionType, false);
        // The name starts as null. Because it is DYNAMIC, every created action asks
        // getActionScopeAttribute and gets the text of the filter's locale.
        action.putValue("Name", null);
        action.getAttributeDescriptor("Name").setSupplementalProperty("DYNAMIC", Boolean.TRUE);
    }

    protected void registerDynamicValueInfo() {
        String[] areas = {"EDIT_COLUMN_AREA", "EDIT_ROW_AREA", "COLUMN_HEADER_AREA"};
        for (int i = 0; i < areas.length; i++) {
            // These values come from the filter's attributes and are never sent as request
            // parameters.
            addDynamicValueInfo(areas[i], "table", null, null, null, false);
        }
        addDynamicValueInfo("EDIT_COLUMN_AREA", "row", null, null, null, false);
        addDynamicValueInfo("EDIT_ROW_AREA", "row", null, null, null, false);
        // Computed by reflection, so getModelColumn must stay public.
        addDynamicValueInfo("COLUMN_HEADER_AREA", "modelColumn", "getModelColumn", null, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "moveColumnInterface", null, null, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "moveColumn", null, null, null, false);
    }

    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        // Only Name is marked DYNAMIC by newAction, so attributeName is not looked at.
        return RB.getStringResource(RB_KEY, actionType + ".txt", getLocale());
    }

    public Integer getModelColumn(ActionSupportFilter filter) {
        return Integer.valueOf(((TableViewActionSupportFilter) filter).getModelColumn());
    }

    /**
     * The actions of the area the table supports at the filter's place; the column header actions
     * in a menu named by the header.
     */
    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter) {
        Collection actionTypes = listActionTypes(filter.getAreaType());
        // Null when the area has no actions or the filter's "table" attribute is not a
        // BaseTableView.
        if (actionTypes.isEmpty() || !(filter.getAttribute("table") instanceof BaseTableView)) {
            return null;
        }
        ActionList list = provider.newActionList(filter);
        for (Iterator i = actionTypes.iterator(); i.hasNext();) {
            String actionType = (String) i.next();
            // Types the table does not support are never created.
            BaseAction action = isSupported(actionType, filter) ? getAction(provider, actionType, filter) : null;
            if (action != null) {
                // Column header actions never submit the form.
                if (filter.getAttribute("formName") != null && !filter.getAreaType().equals("COLUMN_HEADER_AREA")) {
                    submitForm((HttpAction) action, actionType, filter);
                }
                list.add(action);
            }
        }
        // Edit areas return a flat list; an empty header list is returned as it is, with no menu
        // around it.
        if (list.isEmpty() || !filter.getAreaType().equals("COLUMN_HEADER_AREA")) {
            return list;
        }
        ActionList bar = provider.newActionList(filter);
        // The menu is named by the filter's "columnName"; its id is the viewer id + "_menu".
        list.putValue("Name", filter.getAttribute("columnName"));
        list.setId(filter.getViewerId() + "_menu");
        bar.add(list);
        return bar;
    }

    /**
     * Makes the edit action submit the table's form ("formName") to the action's URL, so that the
     * edited cells and the row selection go with it: the commit actions always, the others when
     * "autoCommit"; the delete actions ask first when "promptOnDelete".
     */
    private void submitForm(HttpAction action, String actionType, ActionSupportFilter filter) {
        // The form name and URL are escaped, since they are placed inside quoted JavaScript
        // strings.
        if (Boolean.TRUE.equals(filter.getAttribute("autoCommit")) || actionType.startsWith("COMMIT_")) {
            String script = "var f=document.forms['" + Strings.escapeForJavaScript((String) filter.getAttribute("formName")) + "'];f.action='"
                    + Strings.escapeForJavaScript((String) action.getValue("URL")) + "';f.submit();";
            // endsWith matches both DELETE_ACTION and COMMIT_DELETE_ACTION.
            if (Boolean.TRUE.equals(filter.getAttribute("promptOnDelete")) && actionType.endsWith("DELETE_ACTION")) {
                script = "if(confirm('" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "deletePrompt.txt", getLocale())) + "')){" + script + "}";
            }
            action.putValue("URL", "javascript:" + script);
            action.setScriptActivated(true);
        }
    }

    private static boolean isSupported(String actionType, ActionSupportFilter filter) {
        BaseTableView table = (BaseTableView) filter.getAttribute("table");
        if (filter.getAreaType().equals("COLUMN_HEADER_AREA")) {
            // "column" must be an Integer, and the filter must be a TableViewActionSupportFilter.
            int column = ((Integer) filter.getAttribute("column")).intValue();
            int sortStatus = ((TableViewActionSupportFilter) filter).getSortStatus();
            boolean sortable = table.getModel() instanceof SortableInterface;
            // A sort is offered unless the column is already sorted that way. A move asks the
            // table about the neighbouring place, e.g. column 3 moving left asks for 2; for column
            // 0 that means -1.
            return actionType.equals("SORT_ASCENDING_ACTION") ? sortable && sortStatus != ColumnCommand.ASCENDING
                    : actionType.equals("SORT_DESCENDING_ACTION") ? sortable && sortStatus != ColumnCommand.DESCENDING
                    : table.isColumnMoveAllowed(column, actionType.equals("MOVE_LEFT_ACTION") ? column - 1 : column + 1);
        }
        // Any other type, i.e. COMMIT_ACTION or COMMIT_DELETE_ACTION, depends on
        // isCommitSupported.
        return actionType.equals("UPDATE_ACTION") ? table.isUpdateSupported()
                : actionType.equals("INSERT_ACTION") ? table.isInsertSupported()
                : actionType.equals("DELETE_ACTION") ? table.isDeleteSupported()
                : actionType.equals("CANCEL_ACTION") ? table.isCancelSupported()
                : table.isCommitSupported();
    }

    /**
     * Runs an edit action ("tableAction") on the table ("table") at its row ("row": the 1-based
     * row, -1 for the row under the table). The changed cells posted become the table's
     * uncommitted values (except on cancel, which drops them) and the checked rows its rows to
     * delete, for this action only.
     */
    public static class EditCommand extends BaseCommand {

        public void execute(Object destination) {
            BaseTableView table = (BaseTableView) getAttribute("table");
            String action = (String) getAttribute("tableAction");
            int row = ((Integer) getAttribute("row")).intValue();
            HttpServletRequest request = (HttpServletRequest) getAttribute("request");
            // The posted values are set before the operation runs; cancel sets none.
            table.setUncommittedValues(action.equals("CANCEL_ACTION") ? null : getChangedCells(request));
            // The checked rows are set for every action, not only the delete actions.
            table.setRowsToDelete(getSelectedRows(table, request));
            if (action.equals("UPDATE_ACTION")) {
                table.update(row);
            } else if (action.equals("INSERT_ACTION")) {
                table.insert(row);
            } else if (action.equals("DELETE_ACTION")) {
                table.delete(row);
            } else if (action.equals("COMMIT_ACTION")) {
                table.commit();
            } else if (action.equals("COMMIT_DELETE_ACTION")) {
                // the values are written before the rows go, so that the cells keep their rows
                table.commit();
                table.delete(row);
            } else {
                // CANCEL_ACTION and any unrecognised action type cancel.
                table.cancel();
            }
            // Cleared after the operation so the next action does not reuse these values.
            table.setUncommittedValues(null);
            table.setRowsToDelete(null);
        }

        /** The posted value of each cell named in changedCells, by cell name; null when none. */
        private Map getChangedCells(HttpServletRequest request) {
            String cells = (String) getAttribute("changedCells");
            // A missing or blank list gives null, not an empty map.
            if (cells == null || cells.trim().length() == 0) {
                return null;
            }
            Map values = new HashMap();
            String[] names = cells.split(",");
            for (int i = 0; i < names.length; i++) {
                // Names are trimmed, so "a, b" finds parameters "a" and "b". Named cells that were
                // not posted are left out.
                String value = request.getParameter(names[i].trim());
                if (value != null) {
                    values.put(names[i].trim(), value);
                }
            }
            return values;
        }

        /** The checked row selection boxes of the table, by name. */
        private static Map getSelectedRows(BaseTableView table, HttpServletRequest request) {
            Map rows = new HashMap();
            // E.g. table id "t1" matches "t1SELECTION_4". Keys are the full parameter names and
            // values the posted values.
            String prefix = table.getId() + "SELECTION_";
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                if (name.startsWith(prefix)) {
                    rows.put(name, request.getParameter(name));
                }
            }
            return rows;
        }
    }

    /**
     * Sorts the table's model by the column ("modelColumn", 0-based), or moves the column one
     * place ("moveColumn" of "moveColumnInterface", the table or its model), as "tableAction" says.
     */
    public static class ColumnCommand extends BaseCommand {

        /** The sort directions of SortableInterface; 2 is unsorted. */
        static final int ASCENDING = 0;
        static final int DESCENDING = 1;

        public void execute(Object destination) {
            String action = (String) getAttribute("tableAction");
            if (action.startsWith("SORT_")) {
                // The direction goes into a one-element list, so the table ends up sorted by this
                // column alone.
                Integer direction = Integer.valueOf(action.equals("SORT_ASCENDING_ACTION") ? ASCENDING : DESCENDING);
                ((BaseTableView) getAttribute("table")).setSortedColumns(Collections.singletonList(getAttribute("modelColumn")),
                        Collections.singletonList(direction));
            } else {
                // "moveColumn" must be an Integer. Left moves to column - 1 and right to column +
                // 1.
                int column = ((Integer) getAttribute("moveColumn")).intValue();
                ((MoveColumnInterface) getAttribute("moveColumnInterface")).moveColumn(column, action.equals("MOVE_LEFT_ACTION") ? column - 1 : column + 1);
            }
        }
    }
}
