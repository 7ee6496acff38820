package com.ralnoro.actionprovider.strategies.olap;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.commands.olap.OLAPNavigationCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * The strategies of the OLAP table's own action types (the selector actions have theirs in
 * HttpSelectorActionStrategyFactory). Drill and expand actions run OLAPNavigationCommands; label
 * actions name the menus of titles and headers. Isolating members, sorting across hierarchies,
 * showing detail data and changing data items are operations the data sets of this library cannot
 * perform, and columns are resized in the browser, so those action types are never offered.
 */
public class HttpOLAPActionStrategyFactory
{
    /**
     * Filled once by the static block below and only read afterwards; keys are action type names.
     */
    private static final Map strategies = new HashMap();

    static
    {
        // One util instance is shared by every strategy in the map.
        HttpOLAPActionUtil util = new HttpOLAPActionUtil();
        strategies.put("EXPAND_ACTION", new OLAPActionStrategy(util, "expand.txt", OLAPNavigationCommand.Expand.class)
            .dynamic("Name", "getExpandMemberText").dynamic("SmallIconName", "getExpandImageKey")
            .dynamic("RolloverIconName", "getExpandRolloverImageKey").dynamic("SmallDisabledIconName", "getExpandDisabledImageKey"));
        // Collapse has no rollover icon, and its disabled icon uses the same key as its enabled
        // one.
        strategies.put("COLLAPSE_ACTION", new OLAPActionStrategy(util, "collapse.txt", OLAPNavigationCommand.Collapse.class)
            .dynamic("Name", "getCollapseMemberText").dynamic("SmallIconName", "getCollapseImageKey")
            .dynamic("SmallDisabledIconName", "getCollapseImageKey"));
        strategies.put("DRILL_DOWN_ACTION", new OLAPActionStrategy(util, "drillDown.txt", OLAPNavigationCommand.DrillDown.class)
            .dynamic("Name", "getDrillDownMemberText").dynamic("SmallIconName", "getDrillDownImageKey")
            .dynamic("RolloverIconName", "getDrillDownRolloverImageKey").dynamic("SmallDisabledIconName", "getDrillDownDisabledImageKey"));
        // Drill up has no SmallDisabledIconName, so when its computed name is empty the action is
        // dropped rather than shown disabled.
        strategies.put("DRILL_UP_ACTION", new OLAPActionStrategy(util, "drillUp.txt", OLAPNavigationCommand.DrillUp.class)
            .dynamic("Name", "getDrillUpText"));
        // The three header label types share the text and the label method. Only their condition
        // differs, so which ones a header cell gets depends on isOuterHeader, isLastHeader and
        // isMeasureHeader.
        strategies.put("HEADER_LABEL_ACTION", new OLAPActionStrategy(util, "member.txt", null)
            .dynamic("Name", "getTupleElementLabel").when("isOuterHeader"));
        strategies.put("LAST_HEADER_LABEL_ACTION", new OLAPActionStrategy(util, "member.txt", null)
            .dynamic("Name", "getTupleElementLabel").when("isLastHeader"));
        strategies.put("MEASURE_LABEL_ACTION", new OLAPActionStrategy(util, "member.txt", null)
            .dynamic("Name", "getTupleElementLabel").when("isMeasureHeader"));
        strategies.put("TITLE_LABEL_ACTION", new OLAPActionStrategy(util, "level.txt", null).dynamic("Name", "getTitleLabel"));
        // Labels with a fixed text and no command class are plain labels, never links.
        strategies.put("EMPTY_LABEL_ACTION", new OLAPActionStrategy(util, "empty.txt", null));
        strategies.put("SORT_LABEL_ACTION", new OLAPActionStrategy(util, "sort.txt", null));
        strategies.put("MOVE_LABEL_ACTION", new OLAPActionStrategy(util, "move.txt", null));
        strategies.put("MOVE_MEASURE_LABEL_ACTION", new OLAPActionStrategy(util, "moveMeasure.txt", null));
        strategies.put("CHANGE_DATA_ITEM_LABEL_ACTION", new OLAPActionStrategy(util, "changeDataItem.txt", null));
        // These types still have a strategy, so getActionStrategy does not return null for them,
        // but their updateAction always returns false.
        strategies.put("ISOLATE_MEMBER_ACTION", new OLAPActionStrategy(util, "isolate.txt", null).notOffered());
        strategies.put("SHOW_DETAIL_DATA_ACTION", new OLAPActionStrategy(util, "showDetailData.txt", null).notOffered());
        strategies.put("CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION", new OLAPActionStrategy(util, "sortAscending.txt", null).notOffered());
        strategies.put("CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION", new OLAPActionStrategy(util, "sortDescending.txt", null).notOffered());
        strategies.put("RESIZE_COLUMN_ACTION", new OLAPActionStrategy(util, "resizeColumn.txt", null).notOffered());
        strategies.put("CHANGE_DATA_ITEM_ACTION", new OLAPActionStrategy(util, "changeDataItem.txt", null).notOffered());
        strategies.put("CHANGE_DATA_ITEM_SAME_DIMENSION_ACTION", new OLAPActionStrategy(util, "changeDataItem.txt", null).notOffered());
    }

    /**
     * The strategy of an action type, the same in every area, or null for a type without one.
     *
     * @param html true for the strategies of HTML views, the only ones this library has
     */
    public static ActionStrategyInterface getActionStrategy(String areaType, String actionType, boolean html)
    {
        // areaType is not used: every area gets the same strategy, and views that are not HTML get
        // none.
        return html ? (ActionStrategyInterface) strategies.get(actionType) : null;
    }
}
