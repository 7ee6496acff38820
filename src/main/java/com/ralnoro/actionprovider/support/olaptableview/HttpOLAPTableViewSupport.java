/*
 * Supplies the HTTP actions for an OLAP table view: it registers the dynamic values each table
 * area exposes, creates action instances on request, registers which action types belong to
 * header, title and data-cell areas, and builds the nested ActionOrderList menus that arrange
 * them. newActionInstance sends the thirteen types in selectorActionTypes through the menu-bar
 * factory or a selector strategy. All other types go through reflection on the configured action
 * class plus an OLAP strategy. The same set decides which types receive per-request attributes
 * from getActionScopeAttributeMap and getActionScopeAttribute. Short type codes and dynamic action
 * counts for the change-data-item entries are answered here too.
 */
package com.ralnoro.actionprovider.support.olaptableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderMapPool;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.dataselector.HttpSelectorActionStrategyFactory;
import com.ralnoro.actionprovider.strategies.olap.HttpOLAPActionStrategyFactory;
import com.ralnoro.actionprovider.support.DynamicActionCountInterface;
import com.ralnoro.actionprovider.support.dataselectors.HttpMenuBarActionFactory;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.codepolicy.SubjectToChange;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A BaseOLAPTableViewSupport specialised for HTTP that also implements
 * DynamicActionCountInterface, so the two change-data-item actions get their counts from the
 * filter's data-item lists.
 */
@SASScope("ALL")
@SubjectToChange
public class HttpOLAPTableViewSupport extends BaseOLAPTableViewSupport implements OLAPTableViewAreaInterface, HttpOLAPActionTypeKeysInterface, DynamicActionCountInterface{
  
    /**
     * One static helper shared by every instance; registerDynamicValueInfo passes it as the target
     * object next to each getter name.
     */
    private static HttpOLAPActionUtil tempUtil = new HttpOLAPActionUtil();
    /**
     * Key under which getActionScopeAttributeMap stores the filter's uniqueLevelName for
     * MEMBER_PROPERTIES_SELECTOR_ACTION.
     */
    private static final String EXPANDED_LEVEL = "expandedLevel";
    /**
     * Types in this set are treated as selector actions: newActionInstance builds them through
     * HttpMenuBarActionFactory or a selector strategy, and only they receive the dynamic selector
     * attributes and URLBase. Adding a type here moves it off the reflective action-class path.
     */
    private static HashSet selectorActionTypes = new HashSet(12, 1);

    static {
        // Lookups use exact string equality, so these thirteen strings must match the actionType
        // values callers pass.
        selectorActionTypes.add("SIMPLE_CALCULATED_ITEM_SELECTOR_ACTION");
        selectorActionTypes.add("FIND_SELECTOR_ACTION");
        selectorActionTypes.add("EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION");
        selectorActionTypes.add("ADVANCED_FILTER_SELECTOR_ACTION");
        selectorActionTypes.add("RANKING_ACTION");
        selectorActionTypes.add("TOTALS_ACTION");
        selectorActionTypes.add("DATAITEM_SELECTOR_ACTION");
        selectorActionTypes.add("EXPORT_TO_ACTION");
        selectorActionTypes.add("RESTRICTED_FILTER_SELECTOR_ACTION");
        selectorActionTypes.add("PERCENT_CALCULATIONS_SELECTOR_ACTION");
        selectorActionTypes.add("MEMBER_PROPERTIES_SELECTOR_ACTION");
        selectorActionTypes.add("FILTER_AND_RANK_SELECTOR_ACTION");
        selectorActionTypes.add("FORMAT_ACTION");
    }

    /**
     * Hands the action class to the base class; newActionInstance reads it back through
     * getActionClass for every non-selector type.
     */
    public HttpOLAPTableViewSupport(Class actionClass){
        super(actionClass);
    }

    /**
     * Extends the base registrations per area: each call names the area, the value key, an
     * optional getter name with tempUtil as its target, and a fifth argument that only the
     * data-cell areaValue sets, to dataValue. Data-cell values and tuples use no getter, while
     * indices go through string getters on tempUtil.
     */
    protected void registerDynamicValueInfo(){
        super.registerDynamicValueInfo();
        // dataValue
        addDynamicValueInfo("DATA_CELL_AREA", "dataValue", null, null, null, false);

        // areaValue
        addDynamicValueInfo("DATA_CELL_AREA", "areaValue", null,  null, "dataValue", false);

        // rowTuples
        addDynamicValueInfo("DATA_CELL_AREA", "rowTuples", null,  null, null, false);

        // columnTuples
        addDynamicValueInfo("DATA_CELL_AREA", "columnTuples", null,  null, null, false);

        // dataCellRowIndex
        addDynamicValueInfo("DATA_CELL_AREA", "rowIndex", "getStringRowIndex", tempUtil, null, false);

        // dataCellColumnIndex
        addDynamicValueInfo("DATA_CELL_AREA", "columnIndex", "getStringColumnIndex", tempUtil, null, false);

        // rowTuples
        addDynamicValueInfo("ROW_HEADER_AREA", "rowTuples", null, null, null, false);
        // Each header key is registered for both ROW_HEADER_AREA and COLUMN_HEADER_AREA with the
        // same getter, so both header areas expose an identical value set.
        addDynamicValueInfo("COLUMN_HEADER_AREA", "rowTuples", null, null, null, false);

        // columnTuples
        addDynamicValueInfo("ROW_HEADER_AREA", "columnTuples", null, null,null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "columnTuples", null, null, null, false);

        // tupleElementIndex
        addDynamicValueInfo("ROW_HEADER_AREA", "tupleElementIndex", "getStringTupleElementIndex", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "tupleElementIndex", "getStringTupleElementIndex", tempUtil, null, false);

        //   tupleIndex
        addDynamicValueInfo("ROW_HEADER_AREA", "tupleIndex", "getStringTupleIndex", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "tupleIndex", "getStringTupleIndex", tempUtil, null, false);

        // axisIndex
        addDynamicValueInfo("ROW_HEADER_AREA", "axisIndex", "getStringAxisIndexFromTupleElement", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "axisIndex", "getStringAxisIndexFromTupleElement", tempUtil, null, false);


        // tupleLabel
        addDynamicValueInfo("ROW_HEADER_AREA", "tupleLabel", "getTupleElementLabel", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "tupleLabel", "getTupleElementLabel", tempUtil, null, false);

        // areaValue
        addDynamicValueInfo("ROW_HEADER_AREA", "areaValue", "getHeaderAreaValue", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "areaValue", "getHeaderAreaValue", tempUtil, null, false);	

        // header rowIndex
        addDynamicValueInfo("ROW_HEADER_AREA", "rowIndex", "getStringRowIndex", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "rowIndex", "getStringRowIndex", tempUtil, null, false);

        // header columnIndex
        addDynamicValueInfo("ROW_HEADER_AREA", "columnIndex", "getStringColumnIndex", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_HEADER_AREA", "columnIndex", "getStringColumnIndex", tempUtil, null, false);

        // axisIndex
        addDynamicValueInfo("TITLE_AREA", "axisIndex", "getStringAxisIndexFromAxis", tempUtil, null, false);
        // Title areas read axisIndex from the axis, whereas the header areas derive it from a
        // tuple element; all three title areas share the same getters.
        addDynamicValueInfo("COLUMN_TITLE_AREA", "axisIndex", "getStringAxisIndexFromAxis", tempUtil, null, false);
        addDynamicValueInfo("ROW_TITLE_AREA", "axisIndex", "getStringAxisIndexFromAxis", tempUtil, null, false);

        // areaValue
        addDynamicValueInfo("TITLE_AREA", "areaValue", "getTitleAreaValue", tempUtil, null, false);
        addDynamicValueInfo("COLUMN_TITLE_AREA", "areaValue", "getTitleAreaValue", tempUtil, null, false);
        addDynamicValueInfo("ROW_TITLE_AREA", "areaValue", "getTitleAreaValue", tempUtil, null, false);
    }



    /**
     * newActionInstance - factory method which create and return a new Action.
     * This method examines the actionType, creates the appropriate action, sets
     * it's ActionStrategy, and initializes it for use.
     *
     * Overriden to support Selector Action Providers
     */
    public BaseAction newActionInstance(String actionArea, String actionType)  {
        // Stays null if a selector type yields neither a menu-bar action nor a selector strategy.
        HttpAction action = null;

        try {
            // Selector types return from inside the try: HttpMenuBarActionFactory is asked first,
            // and only when it gives null is a SelectorAction built around a strategy from
            // HttpSelectorActionStrategyFactory.
            if (selectorActionTypes.contains(actionType)) {
                action = (HttpAction)HttpMenuBarActionFactory.newSelectorActionInstance(actionType, true, getLocale());
                if (action == null) {
                    ActionStrategyInterface asi = HttpSelectorActionStrategyFactory.getActionStrategy(actionArea, actionType, true);
                    // The fallback SelectorAction gets its strategy, type and locale here; an
                    // action from the menu-bar factory is returned as that factory produced it.
                    if (asi != null) {
                        action = new SelectorAction();
                        action.setActionStrategy(asi);
                        action.setActionType(actionType);
                        asi.initializeAction(action, actionArea, getLocale());
                    }
                }

            // Runs for EXPORT_TO_ACTION whichever route created it; both overwritten attributes
            // also get DYNAMIC set to false on their descriptors.
            if (actionType.equals("EXPORT_TO_ACTION")) {
                // Export action: the name comes from the resource bundle and the icon is cleared
                action.putValue("Name", RB.getStringResource("BaseOLAPTableViewSupport.", "exportToExcel.txt", getLocale()));
                action.getAttributeDescriptor("Name").setSupplementalProperty("DYNAMIC", Boolean.FALSE);
                action.putValue("SmallIconName", null);
                action.getAttributeDescriptor("SmallIconName").setSupplementalProperty("DYNAMIC", Boolean.FALSE);
            }

            return action;
            } else {
                // Non-selector types are instantiated by reflection from the configured action
                // class; either reflection failure returns null instead of propagating.
                action = (HttpAction) getActionClass().newInstance();
            }
        } catch (InstantiationException ie) {
            return null;
        } catch (IllegalAccessException ie) {
            return null;
        }

        // Non-selector types take their strategy from the OLAP factory, keyed by the same area and
        // type as the selector route.
        ActionStrategyInterface asi = HttpOLAPActionStrategyFactory.getActionStrategy(actionArea,  actionType, true);

        action.setActionStrategy(asi);
        action.setActionType(actionType);
        // A missing strategy is printed and null is returned, as for selector types without a
        // strategy.
        if (asi == null) {
            System.out.println("*** ERROR: HttpOLAPTableViewSupport could not acquire ASI for actionType = " + actionType + " from factory");
            return null;
        }
        // Initialisation runs only once a strategy is present, with the same area and locale as
        // the selector route uses.
        asi.initializeAction(action, actionArea, getLocale());

        return action;
    }

    /**
     * Runs the base defaults first, then registers the row and column title actions and gives both
     * title areas a menu from getTitleOrderList with type 0.
     */
    protected void createDefaultActions() {
        super.createDefaultActions();

        registerTitleActions("ROW_TITLE_AREA");
        registerTitleActions("COLUMN_TITLE_AREA");

        // Each title area gets its own order-list instance, because getTitleOrderList builds a new
        // tree on every call.
        setActionOrderList(getTitleOrderList(0), null, "ROW_TITLE_AREA");
        setActionOrderList(getTitleOrderList(0), null, "COLUMN_TITLE_AREA");

    }

    /**
     * Returns null for any non-selector type. For selector types the map comes from
     * ActionProviderMapPool and is filled by HttpMenuBarActionFactory from the filter.
     */
    protected Map getActionScopeAttributeMap(String actionType, ActionSupportFilter filter) {
        HashMap actionScopeAttributeMap = null;
        if (selectorActionTypes.contains(actionType)) {
            actionScopeAttributeMap = ActionProviderMapPool.getMap();
            HttpMenuBarActionFactory.getDynamicSelectorAttributes(filter, actionScopeAttributeMap);
            // expandedLevel is put after the factory has filled the map, so for member properties
            // it replaces any expandedLevel entry the factory wrote.
            if (actionType.equals("MEMBER_PROPERTIES_SELECTOR_ACTION"))
                actionScopeAttributeMap.put(EXPANDED_LEVEL, filter.getAttribute("uniqueLevelName"));
        }
        return actionScopeAttributeMap;
    }

    /**
     * Returns null for every filter, so this class supplies no area-scope attributes.
     */
    protected Map getAreaScopeAttributeMap(ActionSupportFilter filter){
        return null;
    }

    /*
     * Accepts every area for any filter.
     * @param area - area to check the validity of the filter for
     * @param filter - the ActionSupportFilter who's validity for the area should be checked
     */
    protected boolean validArea(Area area, ActionSupportFilter filter){
        return true;
    }

    /**
     * Adds header actions on top of the base ones; RESIZE_COLUMN_ACTION is registered only for the
     * column header area.
     */
    protected void registerHeaderActions(String areaType) {
        super.registerHeaderActions(areaType);

        // register header actions
        createAndRegisterAction(areaType, "HEADER_LABEL_ACTION");
        createAndRegisterAction(areaType, "MEASURE_LABEL_ACTION");
        createAndRegisterAction(areaType, "LAST_HEADER_LABEL_ACTION");
        // The SORT, MOVE and MOVE_MEASURE label actions registered here are the anchor types set
        // through setActionType on the sort and move sublists of the header menus.
        createAndRegisterAction(areaType, "SORT_LABEL_ACTION");
        createAndRegisterAction(areaType, "MOVE_LABEL_ACTION");
        createAndRegisterAction(areaType, "MOVE_MEASURE_LABEL_ACTION");
        createAndRegisterAction(areaType, "EMPTY_LABEL_ACTION");
        createAndRegisterAction(areaType, "ISOLATE_MEMBER_ACTION");
        createAndRegisterAction(areaType, "SHOW_DETAIL_DATA_ACTION");
        createAndRegisterAction(areaType, "FILTER_AND_RANK_SELECTOR_ACTION");
        createAndRegisterAction(areaType, "FORMAT_ACTION");
        
        createAndRegisterAction(areaType, "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION");
        createAndRegisterAction(areaType, "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION");
        createAndRegisterAction(areaType, "FORMAT_ACTION");
        if("COLUMN_HEADER_AREA".equals(areaType)) 
            createAndRegisterAction("COLUMN_HEADER_AREA", "RESIZE_COLUMN_ACTION");
    }

    /**
     * Adds title-area actions on top of the base ones; createDefaultActions calls this for both
     * title areas, and RESIZE_COLUMN_ACTION is added only for the row title area.
     */
    protected void registerTitleActions(String areaType) {
        super.registerTitleActions(areaType);

        createAndRegisterAction(areaType, "TITLE_LABEL_ACTION");
        createAndRegisterAction(areaType, "SORT_LABEL_ACTION");
        createAndRegisterAction(areaType, "MOVE_LABEL_ACTION");
        createAndRegisterAction(areaType, "EMPTY_LABEL_ACTION");

        // Every selector type registered below is also in selectorActionTypes, so
        // newActionInstance builds each of them through the selector route.
        createAndRegisterAction(areaType, "FIND_SELECTOR_ACTION");
        createAndRegisterAction(areaType, "SIMPLE_CALCULATED_ITEM_SELECTOR_ACTION");

        createAndRegisterAction(areaType, "TOTALS_ACTION");

        createAndRegisterAction(areaType, "PERCENT_CALCULATIONS_SELECTOR_ACTION");
        createAndRegisterAction(areaType, "MEMBER_PROPERTIES_SELECTOR_ACTION");

        createAndRegisterAction(areaType, "EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION");
        createAndRegisterAction(areaType, "EXPORT_TO_ACTION");

        if("ROW_TITLE_AREA".equals(areaType))
            createAndRegisterAction("ROW_TITLE_AREA", "RESIZE_COLUMN_ACTION");
        
        // These three types match the entries of getTitleChangeDataItemList; the two item types
        // get their counts from getActionCount.
        createAndRegisterAction(areaType, "CHANGE_DATA_ITEM_LABEL_ACTION");
        createAndRegisterAction(areaType, "CHANGE_DATA_ITEM_ACTION");
        createAndRegisterAction(areaType, "CHANGE_DATA_ITEM_SAME_DIMENSION_ACTION");
    }

    /**
     * Data cells add only SHOW_DETAIL_DATA_ACTION, the single entry of getDataCellOrderList.
     */
    protected void registerDataCellActions(String areaType) {
        super.registerDataCellActions(areaType);
        createAndRegisterAction(areaType, "SHOW_DETAIL_DATA_ACTION");
    }

    /**
     * Builds the header menu tree. Sort and move sublists are rebuilt by every drop-down that
     * holds them, so no ActionOrderList instance is shared between menus. The type argument is
     * passed down, but no builder in this class reads it.
     */
    protected ActionOrderList getHeaderOrderList(int type) {
        ActionOrderList headerOrderList = new ActionOrderList("ROOT_NAME", 4);
        headerOrderList.setRootRenderInfoMap(getRootRenderInfoMap(new HashMap(), type));
        // The root, like the sort and move sublists, is marked not enabled when empty; the three
        // labelled drop-downs never call setEnabledIfEmpty.
        headerOrderList.setEnabledIfEmpty(false);
        headerOrderList.add("EXPAND_ACTION");
        headerOrderList.add("COLLAPSE_ACTION");
        headerOrderList.add("DRILL_DOWN_ACTION");
        // Drop-downs are appended third, second, first; they are anchored on HEADER_LABEL_ACTION,
        // MEASURE_LABEL_ACTION and LAST_HEADER_LABEL_ACTION respectively.
        headerOrderList.add(getThirdHeaderDropDownList(type));
        headerOrderList.add(getSecondHeaderDropDownList(type));
        headerOrderList.add(getFirstHeaderDropDownList(type));


        return headerOrderList;
    }

    /**
     * The longest header drop-down, nine entries, with the sort and move sublists nested between
     * plain actions.
     */
    protected ActionOrderList getFirstHeaderDropDownList(int type) {
        ActionOrderList popList = new ActionOrderList("popList", 8);
        popList.setActionType("LAST_HEADER_LABEL_ACTION");
        popList.add("EMPTY_LABEL_ACTION");
        popList.add(getSortDropDownList(type));
        popList.add("MOVE_ACTION");
        popList.add(getMoveDropDownList(type));
        popList.add("ISOLATE_MEMBER_ACTION");
        popList.add("ROTATE_ACTION");
        popList.add("SHOW_DETAIL_DATA_ACTION");
        popList.add("FILTER_AND_RANK_SELECTOR_ACTION");
        popList.add("FORMAT_ACTION");
        return popList;
    }

    /**
     * Unlike the first drop-down it adds the measure move sublist and leaves out
     * EMPTY_LABEL_ACTION and ISOLATE_MEMBER_ACTION.
     */
    protected ActionOrderList getSecondHeaderDropDownList(int type) {
        ActionOrderList popList1 = new ActionOrderList("popList1", 8);
        popList1.setActionType("MEASURE_LABEL_ACTION");
        popList1.add(getSortDropDownList(type));
        popList1.add("MOVE_ACTION");
        popList1.add(getMoveDropDownList(type));
        popList1.add(getMoveMeasureDropDownList(type));
        popList1.add("ROTATE_ACTION");
        popList1.add("SHOW_DETAIL_DATA_ACTION");
        popList1.add("FILTER_AND_RANK_SELECTOR_ACTION");
        popList1.add("FORMAT_ACTION");
        return popList1;
    }

    /**
     * Shortest header drop-down, with no sort or move entries; it shares the list name popList
     * with getFirstHeaderDropDownList.
     */
    protected ActionOrderList getThirdHeaderDropDownList(int type) {
        ActionOrderList popList = new ActionOrderList("popList", 8);
        popList.setActionType("HEADER_LABEL_ACTION");
        popList.add("EMPTY_LABEL_ACTION");
        popList.add("ISOLATE_MEMBER_ACTION");
        popList.add("ROTATE_ACTION");
        return popList;
    }

    /**
     * Five sort entries: ascending, descending and clear by cell value, plus the
     * across-hierarchies ascending and descending pair; each call returns a fresh list.
     */
    protected ActionOrderList getSortDropDownList(int type) {
        ActionOrderList sortDataList1 = new ActionOrderList("sortDataList1", 3);
        sortDataList1.setEnabledIfEmpty(false);
        sortDataList1.setActionType("SORT_LABEL_ACTION");
        sortDataList1.add("CELL_VALUE_ASCENDING_SORT_ACTION");
        sortDataList1.add("CELL_VALUE_DESCENDING_SORT_ACTION");
        sortDataList1.add("CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION");
        sortDataList1.add("CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION");
        sortDataList1.add("CLEAR_CELL_VALUE_SORT_ACTION");
        return sortDataList1;
    }

    /**
     * MOVE_IN and MOVE_OUT under MOVE_LABEL_ACTION; getTitleMoveListList builds the same two
     * entries under the list name move.
     */
    protected ActionOrderList getMoveDropDownList(int type) {
        ActionOrderList moveList1 = new ActionOrderList("moveList1", 2);
        moveList1.setEnabledIfEmpty(false);
        moveList1.setActionType("MOVE_LABEL_ACTION");
        moveList1.add("MOVE_IN_ACTION");
        moveList1.add("MOVE_OUT_ACTION");
        return moveList1;
    }

    /**
     * Measure counterpart of getMoveDropDownList; within this class only the second header
     * drop-down uses it.
     */
    protected ActionOrderList getMoveMeasureDropDownList(int type) {
        ActionOrderList moveMeasureList = new ActionOrderList("moveMeasureList", 2);
        moveMeasureList.setEnabledIfEmpty(false);
        moveMeasureList.setActionType("MOVE_MEASURE_LABEL_ACTION");
        moveMeasureList.add("MOVE_MEASURE_IN_ACTION");
        moveMeasureList.add("MOVE_MEASURE_OUT_ACTION");
        return moveMeasureList;
    }

    /**
     * Title menu root: one direct entry, EMPTY_LABEL_ACTION, then the full title drop-down from
     * getFirstTitleDropDownList.
     */
    protected ActionOrderList getTitleOrderList(int type) {
        ActionOrderList titleHeaderOrderList = new ActionOrderList("ROOT_NAME", 1);
        titleHeaderOrderList.setEnabledIfEmpty(false);
        titleHeaderOrderList.setRootRenderInfoMap(getRootRenderInfoMap(new HashMap(), type));
        titleHeaderOrderList.add("EMPTY_LABEL_ACTION");
        titleHeaderOrderList.add(getFirstTitleDropDownList(type));

        return titleHeaderOrderList;

    }

    /**
     * Separators split this drop-down into four groups: drill up, expand all and collapse all;
     * data-item change, level sort, move and rotate; the selector actions; then export alone.
     */
    protected ActionOrderList getFirstTitleDropDownList(int type) {
        ActionOrderList titlePopList = new ActionOrderList("ROOT_NAME", 3);
        titlePopList.setActionType("TITLE_LABEL_ACTION");
        titlePopList.add("DRILL_UP_ACTION");
        titlePopList.add("EXPAND_ALL_ACTION");
        titlePopList.add("COLLAPSE_ALL_ACTION");
        titlePopList.add(ActionList.SEPARATOR);
        titlePopList.add(getTitleChangeDataItemList(type));

        titlePopList.add(getTitleSortLevelList(type));
        titlePopList.add("MOVE_ACTION");
        titlePopList.add(getTitleMoveListList(type));
        titlePopList.add("ROTATE_ACTION");
        titlePopList.add(ActionList.SEPARATOR);
        titlePopList.add("FIND_SELECTOR_ACTION");
        titlePopList.add("SIMPLE_CALCULATED_ITEM_SELECTOR_ACTION");
        titlePopList.add("EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION");
        titlePopList.add("ADVANCED_FILTER_SELECTOR_ACTION");
        titlePopList.add("TOTALS_ACTION");
        titlePopList.add("PERCENT_CALCULATIONS_SELECTOR_ACTION");
        titlePopList.add("MEMBER_PROPERTIES_SELECTOR_ACTION");
        titlePopList.add("DATAITEM_SELECTOR_ACTION");
        titlePopList.add(ActionList.SEPARATOR);
        titlePopList.add("EXPORT_TO_ACTION");
        return titlePopList;
    }

    /**
     * The same-dimension entry comes first, then a separator, then the general entry;
     * getActionCount sizes each from its own filter list.
     */
    protected ActionOrderList getTitleChangeDataItemList(int type) {
        ActionOrderList changeDataItemList = new ActionOrderList("changeDataItem");

        changeDataItemList.setActionType("CHANGE_DATA_ITEM_LABEL_ACTION");
        changeDataItemList.add("CHANGE_DATA_ITEM_SAME_DIMENSION_ACTION");
        changeDataItemList.add(ActionList.SEPARATOR);
        changeDataItemList.add("CHANGE_DATA_ITEM_ACTION");

        return changeDataItemList;
    }



    /**
     * Title sorting is by level label, whereas the header menus sort by cell value.
     */
    protected ActionOrderList getTitleSortLevelList(int type) {
        ActionOrderList titleSortLevelList = new ActionOrderList("sortLevel", 3);
        titleSortLevelList.setActionType("SORT_LABEL_ACTION");
        titleSortLevelList.setEnabledIfEmpty(false);
        titleSortLevelList.add("LEVEL_LABEL_ASCENDING_SORT_ACTION");
        titleSortLevelList.add("LEVEL_LABEL_DESCENDING_SORT_ACTION");
        titleSortLevelList.add("CLEAR_LEVEL_LABEL_SORT_ACTION");
        return titleSortLevelList;
    }

    /**
     * Same two move entries as getMoveDropDownList, under the list name move.
     */
    protected ActionOrderList getTitleMoveListList(int type) {
        ActionOrderList titleMoveList = new ActionOrderList("move", 2);
        titleMoveList.setActionType("MOVE_LABEL_ACTION");
        titleMoveList.setEnabledIfEmpty(false);
        titleMoveList.add("MOVE_IN_ACTION");
        titleMoveList.add("MOVE_OUT_ACTION");
        return titleMoveList;
    }

    /**
     * Holds only SHOW_DETAIL_DATA_ACTION and gets the same menuBar render map as the header and
     * title roots.
     */
    protected ActionOrderList getDataCellOrderList(int type)    {
        ActionOrderList dataCellOrderList = new ActionOrderList("ROOT_NAME");
        dataCellOrderList.setEnabledIfEmpty(false);

        dataCellOrderList.add("SHOW_DETAIL_DATA_ACTION");
        
        dataCellOrderList.setRootRenderInfoMap(getRootRenderInfoMap(new HashMap(), type));

        return dataCellOrderList;
    }

    /**
     * Puts a MENUBAR StyleInfo of class menuBar into the caller's styleMap and wraps it under
     * StyleMap in a new map; every caller here passes a fresh HashMap, so no style map is shared
     * between order lists.
     */
    private Map getRootRenderInfoMap(Map styleMap, int type)
    {
        // The type is currently unused; the style class is always "menuBar".
        String styleClass = "menuBar";
        styleMap.put("MENUBAR", new StyleInfo(styleClass));
		Map rootRenderInfoMap = new HashMap();
        rootRenderInfoMap.put("StyleMap", styleMap);
		return rootRenderInfoMap;
    }

    /*
     * Returns the value of the specified attributeName for the provided action type and filter, or null
     * if the attribute is not associated with the action or filter.
     *
     * Overridden to support Selector Action Providers
     *
     * @param actionType - the type of action
     * @param attributeName - the name of the attribute
     * @param filter - the ActionSupportFilter containing the ActionProvider for which the attribute's value should be retrieved.
     * @param currentValue - the current value of the attribute in the template action
     */
    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        // Only URLBase on a selector type is computed, by HttpMenuBarActionFactory from the filter
        // and the template's current value; a null attributeName falls through to null without
        // being dereferenced.
        if (selectorActionTypes.contains(actionType) && attributeName != null) {
            if (attributeName.equals("URLBase"))
                return HttpMenuBarActionFactory.getDynamicURLBase(actionType, filter, currentValue);
        }
        return null;
    }

    /**
     * Overridden to initialize this shortActionTypeMap with the short ActionTypes associated with the actionTypes
     * for this ActionSupport.
     *
     * Overridden to support Selector ActionProviders
     *
     * @return Map - a Map of actionTypes - prefix pairs
     */
    protected Map initializeShortActionTypeMap() {
        // Starts from the base class map and adds codes for this class's types; a put for a key
        // the base already holds replaces its code. The codes added here are all distinct from one
        // another.
        Map shortActionTypeMap = super.initializeShortActionTypeMap();

        shortActionTypeMap.put("CELL_VALUE_ASCENDING_SORT_ACTION", "_CVAS");
        shortActionTypeMap.put("CELL_VALUE_DESCENDING_SORT_ACTION", "_CVDS");
        shortActionTypeMap.put("CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION", "_CVAAHS");
        shortActionTypeMap.put("CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION", "_CVDAHS");
        shortActionTypeMap.put("CLEAR_CELL_VALUE_SORT_ACTION", "_CCVS");

        // member collapse
        shortActionTypeMap.put("COLLAPSE_ACTION","_COL");

        // Collapse and expand each have a member form and an ALL form with separate codes; the
        // member forms sit in the header menu, the ALL forms in the title menu.
        shortActionTypeMap.put("COLLAPSE_ALL_ACTION", "_COLALL");
        //member expand
        shortActionTypeMap.put("EXPAND_ACTION", "_EXP");

        shortActionTypeMap.put("EXPAND_ALL_ACTION", "_EXPALL");

        shortActionTypeMap.put("DRILL_DOWN_ACTION", "_DD");

        shortActionTypeMap.put("DRILL_UP_ACTION", "_DU");

        // isolate
        shortActionTypeMap.put("ISOLATE_MEMBER_ACTION", "_IMA");

        // rotate
        shortActionTypeMap.put("ROTATE_ACTION", "_ROT");

        // move
        shortActionTypeMap.put("MOVE_ACTION", "_MOVE");
        shortActionTypeMap.put("MOVE_IN_ACTION", "_MIN");
        shortActionTypeMap.put("MOVE_OUT_ACTION", "_MOUT");

        shortActionTypeMap.put("HEADER_LABEL_ACTION", "_HL");
        shortActionTypeMap.put("LAST_HEADER_LABEL_ACTION", "_LHL");
        shortActionTypeMap.put("MEASURE_LABEL_ACTION", "_ML");
        shortActionTypeMap.put("MOVE_MEASURE_LABEL_ACTION", "_MML");
        shortActionTypeMap.put("SORT_LABEL_ACTION","_SL");
        shortActionTypeMap.put("MOVE_LABEL_ACTION","_MVL");
        shortActionTypeMap.put("MOVE_MEASURE_IN_ACTION","_MMI");
        shortActionTypeMap.put("MOVE_MEASURE_OUT_ACTION", "_MMO");
        shortActionTypeMap.put("EMPTY_LABEL_ACTION", "_EL");

        shortActionTypeMap.put("LEVEL_LABEL_ASCENDING_SORT_ACTION","_LLAS");
        shortActionTypeMap.put("LEVEL_LABEL_DESCENDING_SORT_ACTION", "_LLDS");
        shortActionTypeMap.put("CLEAR_LEVEL_LABEL_SORT_ACTION", "_CLLS");

        shortActionTypeMap.put("TITLE_LABEL_ACTION", "_TL");

        shortActionTypeMap.put("SHOW_DETAIL_DATA_ACTION", "_SDD");

        shortActionTypeMap.put("ADVANCED_FILTER_SELECTOR_ACTION", "_FLSEL");
        shortActionTypeMap.put("DATAITEM_SELECTOR_ACTION", "_QSEL");

        shortActionTypeMap.put("FIND_SELECTOR_ACTION","_FDSEL");
        shortActionTypeMap.put("EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION", "_EHSEL");
        shortActionTypeMap.put("SIMPLE_CALCULATED_ITEM_SELECTOR_ACTION","_CNMSEL");
        shortActionTypeMap.put("RANKING_ACTION", "_RSEL");
        shortActionTypeMap.put("TOTALS_ACTION","_TSEL");
        shortActionTypeMap.put("EXPORT_TO_ACTION","_ETESEL");

        shortActionTypeMap.put("PERCENT_CALCULATIONS_SELECTOR_ACTION","_PCSEL");
        shortActionTypeMap.put("MEMBER_PROPERTIES_SELECTOR_ACTION", "_MPSEL");
        shortActionTypeMap.put("FILTER_AND_RANK_SELECTOR_ACTION","_FARSEL");
        shortActionTypeMap.put("FORMAT_ACTION","_FOSEL");
        
        shortActionTypeMap.put("CHANGE_DATA_ITEM_LABEL_ACTION", "_CDIL");
        shortActionTypeMap.put("CHANGE_DATA_ITEM_ACTION", "_CDI");
        shortActionTypeMap.put("CHANGE_DATA_ITEM_SAME_DIMENSION_ACTION", "_CDISD");       
        return shortActionTypeMap;
    }
	
	/* Override for DynamicActionCountInterface
	 * @param filter - ActionSupportFilter representing the user's action 
	 * @param actionType - String of the action type for which the dynamic number of actions is desired
	 */
	@SASScope
	public int getActionCount(ActionSupportFilter filter, String actionType) {
		// With no type there is nothing to look up, so one action is reported.
		if(actionType == null) return 1;
		// The general change-data-item entry counts the filter's availableDataItems, e.g. a list
		// of three items gives 3, and a missing list gives 0.
		if(actionType.equals("CHANGE_DATA_ITEM_ACTION")) {
			List availableItems = (List)filter.getAttribute("availableDataItems");
			if(availableItems != null){
				return availableItems.size();
			}else return 0;
		}
		// Same rule, but reading availableDataItemsSameDimension, so the two entries can report
		// different counts for one filter.
		if(actionType.equals("CHANGE_DATA_ITEM_SAME_DIMENSION_ACTION")) {
			List availableItemsSameDimension = (List)filter.getAttribute("availableDataItemsSameDimension");
			if(availableItemsSameDimension != null){
				return availableItemsSameDimension.size();
			}else return 0;
		}
		// Every other type counts as exactly one action.
		return 1;
	}


}
