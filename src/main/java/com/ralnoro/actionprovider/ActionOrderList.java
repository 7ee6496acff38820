package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The order an area lists its actions in: action types, nested order lists (submenus) and
 * ActionList.SEPARATOR. A nested list takes its name and images from the action of its action
 * type.
 */
public class ActionOrderList {

    private final String name;

    /**
     * Entries are kept in listing order and are of mixed kinds; readers tell them apart by type.
     */
    private final List entries;

    private String actionType;

    /**
     * True by default: an empty list stays enabled unless this is set to false.
     */
    private boolean enabledIfEmpty = true;

    private Map rootRenderInfoMap;

    public ActionOrderList(String name) {
        // The 10 only sizes the backing list; it is not a limit.
        this(name, 10);
    }

    public ActionOrderList(String name, int capacity) {
        this.name = name;
        entries = new ArrayList(capacity);
    }

    public String getName() {
        return name;
    }

    /** Adds an action type, a nested ActionOrderList or ActionList.SEPARATOR. */
    public void add(Object entry) {
        entries.add(entry);
    }

    public List getEntries() {
        return entries;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /** False to disable the list when none of its actions are present. */
    public boolean isEnabledIfEmpty() {
        return enabledIfEmpty;
    }

    public void setEnabledIfEmpty(boolean enabledIfEmpty) {
        this.enabledIfEmpty = enabledIfEmpty;
    }

    /** Values (such as "StyleMap") put on the action list built from this order list. */
    public Map getRootRenderInfoMap() {
        return rootRenderInfoMap;
    }

    public void setRootRenderInfoMap(Map rootRenderInfoMap) {
        this.rootRenderInfoMap = rootRenderInfoMap;
    }
}
