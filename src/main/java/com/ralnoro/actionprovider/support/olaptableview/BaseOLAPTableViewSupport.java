package com.ralnoro.actionprovider.support.olaptableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.support.DynamicActionCountInterface;
import com.ralnoro.actionprovider.support.HttpActionSupport;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.codepolicy.SASScope;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The actions of the OLAP table (support type OLAP_TABLEVIEW_SUPPORT): the headers offer expand,
 * collapse and drill down on their member, the titles drill up their level; subclasses add their
 * own actions and the order lists of the headers and data cells. Each action is set up by its
 * strategy (HttpAction.getActionStrategy). After the provider has made the actions of a cell, each
 * action, and each menu its label action names, takes from its strategy the values that depend on
 * the cell; those that do not apply to the cell, and those a DynamicActionCountInterface counts none
 * of, are left out. A menu inside a menu that offers nothing is left out; at the top of the cell it
 * keeps its label, without a menu. Header menus of totals take the totals style. The commands get
 * the cell's data set ("model") and its member ("tupleElement") or axis and level ("axis",
 * "uniqueLevelName").
 */
@SASScope("ALL")
public abstract class BaseOLAPTableViewSupport extends HttpActionSupport {

    /**
     * A single util is shared by every instance of every subclass.
     */
    private static final HttpOLAPActionUtil util = new HttpOLAPActionUtil();

    public BaseOLAPTableViewSupport(Class actionClass) {
        super(actionClass);
    }

    protected void registerDynamicValueInfo() {
        String[] areas = {"ROW_HEADER_AREA", "COLUMN_HEADER_AREA", "ROW_TITLE_AREA", "COLUMN_TITLE_AREA", "DATA_CELL_AREA"};
        for (int i = 0; i < areas.length; i++) {
            addDynamicValueInfo(areas[i], "model", null, null, null, false);
            // Indexes 0 and 1, the headers, take "tupleElement". Titles and data cells take
            // "axis", and only titles (2 and 3) also take "uniqueLevelName".
            addDynamicValueInfo(areas[i], i < 2 ? "tupleElement" : "axis", null, null, null, false);
            if (i == 2 || i == 3) {
                addDynamicValueInfo(areas[i], "uniqueLevelName", null, null, null, false);
            }
        }
    }

    /** Registers the header and data cell actions and sets their order lists. */
    protected void createDefaultActions() {
        registerHeaderActions("ROW_HEADER_AREA");
        registerHeaderActions("COLUMN_HEADER_AREA");
        registerDataCellActions("DATA_CELL_AREA");
        // The order lists are set after registration, each asked for with type 0. Titles get no
        // order list.
        setActionOrderList(getHeaderOrderList(0), null, "ROW_HEADER_AREA");
        setActionOrderList(getHeaderOrderList(0), null, "COLUMN_HEADER_AREA");
        setActionOrderList(getDataCellOrderList(0), null, "DATA_CELL_AREA");
    }

    protected void registerHeaderActions(String areaType) {
        createAndRegisterAction(areaType, "EXPAND_ACTION");
        createAndRegisterAction(areaType, "COLLAPSE_ACTION");
        createAndRegisterAction(areaType, "DRILL_DOWN_ACTION");
    }

    protected void registerTitleActions(String areaType) {
        createAndRegisterAction(areaType, "DRILL_UP_ACTION");
    }

    /** Hook: registers the data cell actions; the base has none of its own. */
    protected void registerDataCellActions(String areaType) {
    }

    /** The order of the actions in a header; the type is passed on to the lists it holds. */
    protected abstract ActionOrderList getHeaderOrderList(int type);

    protected abstract ActionOrderList getDataCellOrderList(int type);

    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter) {
        ActionList list = super.getActions(provider, filter);
        if (list != null) {
            update(provider, list, filter, true);
            // Only header areas take the totals style. A null style map leaves the list's
            // "StyleMap" unchanged.
            if (filter.getAreaType().endsWith("_HEADER_AREA")) {
                Map totals = util.getTotalsStyleMap(filter);
                if (totals != null) {
                    list.putValue("StyleMap", totals);
                }
            }
        }
        return list;
    }

    public synchronized BaseAction getAction(HttpActionProvider provider, String actionType, ActionSupportFilter filter) {
        BaseAction action = super.getAction(provider, actionType, filter);
        // A single action that does not apply to the cell is given back to the provider, and null
        // is returned.
        if (action != null && !applies(action, filter)) {
            provider.returnAction(action);
            return null;
        }
        return action;
    }

    /** Updates the entries of the list for the filter and leaves out those that do not apply. */
    private void update(HttpActionProvider provider, ActionList list, ActionSupportFilter filter, boolean top) {
        for (Iterator i = list.getActions().iterator(); i.hasNext();) {
            Object entry = i.next();
            if (!(entry instanceof BaseAction)) {
                continue;
            }
            // applies does more than test: the strategy also updates the action for this filter.
            boolean keep = applies((BaseAction) entry, filter);
            if (keep && entry instanceof ActionList) {
                ActionList menu = (ActionList) entry;
                // Nested menus are pruned first (top false), so the emptiness check sees only the
                // entries that are left.
                update(provider, menu, filter, false);
                if (!offersAnything(menu)) {
                    // A menu with nothing to offer stays only at the top and only with a typed
                    // label. In every case its entries go back to the provider, leaving the label
                    // without a menu.
                    keep = top && menu.getActionType() != null;
                    returnEntries(provider, menu);
                }
            }
            if (!keep) {
                i.remove();
                // Menus go back through returnActionList, and everything else through
                // returnAction.
                if (entry instanceof ActionList) {
                    provider.returnActionList((ActionList) entry);
                } else {
                    provider.returnAction((BaseAction) entry);
                }
            }
        }
    }

    /** Whether the action (or the menu its label action names) applies to the filter, updated for it. */
    private boolean applies(BaseAction action, ActionSupportFilter filter) {
        String type = action.getActionType();
        // Untyped entries always apply, and no strategy is asked.
        if (type == null) {
            return true;
        }
        // A count of zero or less drops the action before its strategy is asked.
        if (this instanceof DynamicActionCountInterface && ((DynamicActionCountInterface) this).getActionCount(filter, type) <= 0) {
            return false;
        }
        ActionStrategyInterface strategy = action instanceof HttpAction ? ((HttpAction) action).getActionStrategy() : null;
        if (strategy == null) {
            // An entry without its own strategy, such as a menu, borrows the strategy of the
            // template registered for its type in the filter's area.
            BaseAction template = getTemplateAction(filter.getAreaType(), type);
            strategy = template instanceof HttpAction ? ((HttpAction) template).getActionStrategy() : null;
        }
        // With no strategy at all the entry applies. Otherwise updateAction both updates the
        // action and decides.
        return strategy == null || strategy.updateAction(action, filter);
    }

    /** True when the list holds an enabled link, selector or menu. */
    private static boolean offersAnything(ActionList list) {
        List entries = list.getActions();
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            // Disabled entries never count. A plain action counts only when it has a "URL".
            if (entry instanceof BaseAction && ((BaseAction) entry).isEnabled()
                    && (entry instanceof ActionList || entry instanceof SelectorAction || ((BaseAction) entry).getValue("URL") != null)) {
                return true;
            }
        }
        return false;
    }

    private static void returnEntries(HttpActionProvider provider, ActionList list) {
        List entries = list.getActions();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof ActionList) {
                provider.returnActionList((ActionList) entries.get(i));
            } else if (entries.get(i) instanceof BaseAction) {
                provider.returnAction((BaseAction) entries.get(i));
            }
        }
        // The list is cleared after its entries go back, so the menu no longer refers to entries
        // the provider has taken back.
        entries.clear();
    }
}
