package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that holds a list of entries: actions, nested lists (submenus) and SEPARATOR. Its own
 * values ("Name", "StyleMap", ...) describe the menu itself.
 */
public class ActionList extends BaseAction implements com.ralnoro.swing.util.ActionList {

    /** The entry that separates groups of actions. */
    public static final Object SEPARATOR = "SEPARATOR";

    /**
     * Entries are of mixed kinds; SEPARATOR is matched by identity, so only the constant itself
     * counts as one.
     */
    private final List actions = new ArrayList();

    private boolean containerWrappingEnabled;

    public List getActions() {
        return actions;
    }

    public void add(Object entry) {
        actions.add(entry);
    }

    public int size() {
        return actions.size();
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    /** True when an action of the type is in the list or in a nested list. */
    public boolean contains(String actionType) {
        for (int i = 0; i < actions.size(); i++) {
            Object o = actions.get(i);
            if (o instanceof BaseAction && actionType.equals(((BaseAction) o).getActionType())) {
                return true;
            }
            if (o instanceof ActionList && ((ActionList) o).contains(actionType)) {
                return true;
            }
        }
        return false;
    }

    /** True to lay the list out in table cells rather than spans. */
    public boolean isContainerWrappingEnabled() {
        return containerWrappingEnabled;
    }

    public void setContainerWrappingEnabled(boolean enabled) {
        containerWrappingEnabled = enabled;
    }

    /**
     * Puts the list back to the state of a new one so the pool can reuse it. Nested entries are
     * only dropped here; returnActionList is what gives them back.
     */
    protected void reset() {
        super.reset();
        actions.clear();
        containerWrappingEnabled = false;
    }
}
