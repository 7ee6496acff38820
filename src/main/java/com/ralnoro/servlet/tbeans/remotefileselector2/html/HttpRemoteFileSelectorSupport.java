package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.support.HttpActionSupport;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSearchFieldsAttributes;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector.RemoteFileSearchModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.table.SortableInterface;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * The actions of the remote file selectors, support type REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT.
 * The name cell of a row of the file table ("DATA_CELL_AREA") links to OPEN_FOLDER_ACTION for a
 * folder and to SELECT_FILE_IFILE_ACTION for a file; "UP_ONE_LEVEL_AREA" holds UP_ONE_LEVEL_ACTION.
 * The actions carry the navigation model ("model"), the path of their folder or file
 * ("location") and, in the table, its name ("fileName"); the folder actions run an
 * OpenFolderCommand.
 * <p>
 * The searches: START_SEARCH_ACTION of "SEARCH_BUTTON_AREA" runs a StartSearchCommand on the
 * search model ("serviceModel", else "remoteModel") and the view's field values
 * ("searchAttributes"). The header of a column of a table over a SortableInterface model
 * ("COLUMN_HEADER_AREA") links to SORT_ACTION, which sorts the table by that column, descending
 * when it is sorted ascending and ascending otherwise.
 */
public class HttpRemoteFileSelectorSupport extends HttpActionSupport {

    public HttpRemoteFileSelectorSupport() {
        super(HttpAction.class);
    }

    protected void createDefaultActions() {
        // Both DATA_CELL_AREA actions are registered; getActions picks one per row by whether it
        // is a folder.
        newAction("DATA_CELL_AREA", "OPEN_FOLDER_ACTION").setCommandClass(OpenFolderCommand.class);
        newAction("DATA_CELL_AREA", "SELECT_FILE_IFILE_ACTION");
        newAction("UP_ONE_LEVEL_AREA", "UP_ONE_LEVEL_ACTION").setCommandClass(OpenFolderCommand.class);
        newAction("SEARCH_BUTTON_AREA", "START_SEARCH_ACTION").setCommandClass(StartSearchCommand.class);
        newAction("COLUMN_HEADER_AREA", "SORT_ACTION").setCommandClass(SortCommand.class);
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
        // getRowPath and getRowName read the filter's model row, so the filter must be a
        // TableViewActionSupportFilter.
        addDynamicValueInfo("DATA_CELL_AREA", "location", "getRowPath", null, null, true);
        addDynamicValueInfo("DATA_CELL_AREA", "fileName", "getRowName", null, null, true);
        addDynamicValueInfo("UP_ONE_LEVEL_AREA", "model", null, null, null, false);
        // RemoteFileSelector.getActionFilter puts the parent location on the up action's filter.
        addDynamicValueInfo("UP_ONE_LEVEL_AREA", "location", null, null, null, true);
        // A search button may supply either model; StartSearchCommand prefers serviceModel.
        addDynamicValueInfo("SEARCH_BUTTON_AREA", "remoteModel", null, null, null, false);
        addDynamicValueInfo("SEARCH_BUTTON_AREA", "serviceModel", null, null, null, false);
        // Optional; without it the search still runs, but no field values are kept.
        addDynamicValueInfo("SEARCH_BUTTON_AREA", "searchAttributes", null, null, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "table", null, null, null, false);
        // Resolved per header cell, so each header's link carries its own column and its next
        // direction.
        addDynamicValueInfo("COLUMN_HEADER_AREA", "sortColumn", "getSortColumn", null, null, true);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "sortDirection", "getSortDirection", null, null, true);
    }

    /**
     * The name of a table action is the name of its row, of a sort action its column's name; the
     * up action's is "Up one level", the search action's "Search".
     */
    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        if (actionType.equals("UP_ONE_LEVEL_ACTION")) {
            return RB.getStringResource(RemoteFileSelector.RB_KEY, "upOneLevel.txt", getLocale());
        }
        if (actionType.equals("START_SEARCH_ACTION")) {
            return RB.getStringResource(RemoteFileSearch.RB_KEY, "searchButton.txt", getLocale());
        }
        if (actionType.equals("SORT_ACTION")) {
            // Taken from the filter's "columnName" attribute, not from the model.
            return filter.getAttribute("columnName");
        }
        // Any other type, including both table actions, takes the row name; the filter must then
        // be a table filter.
        return getRowName(filter);
    }

    /**
     * Only the name cells of the table have an action: opening the folder or selecting the file
     * of the row.
     */
    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter) {
        // A table whose model cannot sort gets no sort link in its headers.
        if (filter.getAreaType().equals("COLUMN_HEADER_AREA") && !(filter.getAttribute("model") instanceof SortableInterface)) {
            return null;
        }
        // The up and search areas take their registered actions unchanged.
        if (!filter.getAreaType().equals("DATA_CELL_AREA")) {
            return super.getActions(provider, filter);
        }
        // Only model column 0, the name column, links, and only over a navigation model.
        if (!(filter instanceof TableViewActionSupportFilter) || ((TableViewActionSupportFilter) filter).getModelColumn() != 0
                || !(filter.getAttribute("model") instanceof RemoteFileNavigationModelInterface)) {
            return null;
        }
        int row = ((TableViewActionSupportFilter) filter).getModelRow();
        // Uses the model row, since isFolder and getPath index the model.
        String actionType = getModel(filter).isFolder(row) ? "OPEN_FOLDER_ACTION" : "SELECT_FILE_IFILE_ACTION";
        BaseAction action = getAction(provider, actionType, filter);
        // A provider may not offer the action; the cell then has no link.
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
        // String.valueOf turns a null cell into the text "null".
        return String.valueOf(getModel(filter).getValueAt(((TableViewActionSupportFilter) filter).getModelRow(), 0));
    }

    /** The model index of the column of a header. */
    public String getSortColumn(ActionSupportFilter filter) {
        return String.valueOf(((TableViewActionSupportFilter) filter).getModelColumn());
    }

    /** Descending for a column sorted ascending, else ascending. */
    public String getSortDirection(ActionSupportFilter filter) {
        boolean ascending = ((TableViewActionSupportFilter) filter).getSortStatus() == SortableTableModelAdapter.ASCENDING;
        return String.valueOf(ascending ? SortableTableModelAdapter.DESCENDING : SortableTableModelAdapter.ASCENDING);
    }

    /** Sorts the table ("table") by the model column "sortColumn" in the direction "sortDirection". */
    public static class SortCommand extends BaseCommand {

        /**
         * Replaces any sort with this one column. A value that is not a number throws
         * NumberFormatException.
         */
        public void execute(Object destination) {
            ((BaseTableView) getAttribute("table")).setSortedColumns(Collections.singletonList(Integer.valueOf((String) getAttribute("sortColumn"))),
                    Collections.singletonList(Integer.valueOf((String) getAttribute("sortDirection"))));
        }
    }

    /**
     * Searches the search model with the posted fields: searchText, searchContext, startingPath,
     * recursive (all but "false" search subfolders), searchDateTimeType and the "in the last"
     * value and unit (searchDateTimeValue and searchDateTimeUnit, or limitValue and unitType),
     * which give the date range up to now. The view's field values, when given, take the posted
     * values to show them again.
     */
    public static class StartSearchCommand extends BaseCommand {

        public void execute(Object destination) {
            // Either pair of names may carry the value and the unit; the first is used when it is
            // a string.
            String value = text("searchDateTimeValue") != null ? text("searchDateTimeValue") : text("limitValue");
            String unit = text("searchDateTimeUnit") != null ? text("searchDateTimeUnit") : text("unitType");
            // Computed once, so the model and the fields get the same range.
            Date[] range = getDateRange(value, unit);
            RemoteFileSearchAttributes attributes = new RemoteFileSearchAttributes();
            attributes.setSearchText(text("searchText"));
            attributes.setSearchContext(text("searchContext"));
            attributes.setStartingPath(text("startingPath"));
            // Subfolders are searched when the field is absent or holds any text but "false".
            attributes.setRecursive(!"false".equals(text("recursive")));
            attributes.setDateSearchType(text("searchDateTimeType"));
            attributes.setDateRange(range[0], range[1]);
            RemoteFileSearchFieldsAttributes fields = (RemoteFileSearchFieldsAttributes) getAttribute("searchAttributes");
            if (fields != null) {
                fields.setSearchText(attributes.getSearchText());
                fields.setSearchContext(attributes.getSearchContext());
                fields.setStartingLocation(attributes.getStartingPath());
                fields.setRecursive(attributes.isRecursive());
                fields.setDateSearchType(attributes.getDateSearchType());
                fields.setRelativeDateTimeValue(value);
                fields.setDateTimeUnit(unit);
                fields.setDateRange(range[0], range[1]);
                fields.setSearchModelAttributes(attributes);
                // Makes the view put these values back into its fields.
                fields.setContentUpdateMode(true);
            }
            // serviceModel wins when both are set; with neither, loadFileInfo is called on null
            // and throws NullPointerException.
            Object model = getAttribute("serviceModel") != null ? getAttribute("serviceModel") : getAttribute("remoteModel");
            ((RemoteFileSearchModelInterface) model).loadFileInfo(attributes);
        }

        private String text(String name) {
            Object value = getAttribute(name);
            // A value that is not a String counts as absent.
            return value instanceof String ? (String) value : null;
        }

        /** From the given number of hours, days, weeks or months ago to now; no limits for a value that is not a number. */
        private static Date[] getDateRange(String value, String unit) {
            // Uses the default time zone and locale.
            Calendar calendar = Calendar.getInstance();
            // Taken before the add, so the range ends at the current time.
            Date now = calendar.getTime();
            // Any other unit, null included, counts hours. For value "2" and unit "Weeks" the
            // range runs from two weeks ago to now.
            int field = "Days".equals(unit) ? Calendar.DATE : "Weeks".equals(unit) ? Calendar.WEEK_OF_YEAR : "Months".equals(unit) ? Calendar.MONTH : Calendar.HOUR;
            try {
                // A null value throws NullPointerException and a non-number throws
                // NumberFormatException; both are caught below and give two null ends.
                calendar.add(field, -Integer.parseInt(value.trim()));
            } catch (RuntimeException e) {
                return new Date[2];
            }
            return new Date[] {calendar.getTime(), now};
        }
    }

    /** Moves the navigation model ("model") to the folder at "location". */
    public static class OpenFolderCommand extends BaseCommand {

        public void execute(Object destination) {
            ((RemoteFileNavigationModelInterface) getAttribute("model")).setLocation((String) getAttribute("location"));
        }
    }
}
