package com.ralnoro.actionprovider.strategies;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;

import java.util.Locale;

/**
 * How the actions of one action type are made. A support gives each new template action its
 * strategy, which sets the action up; the values that depend on the cell or view an action is made
 * for are marked DYNAMIC and are computed by the strategy for each filter.
 */
public interface ActionStrategyInterface {

    /** Sets up a new action of the type for the area: its texts, images, command and DYNAMIC values. */
    void initializeAction(BaseAction action, String areaType, Locale locale);

    /**
     * Gives an action made for the filter (or the action list it labels) its DYNAMIC values; a
     * value whose descriptor is marked DYNAMIC false is left as it is.
     *
     * @return false when the action does not apply to the filter
     */
    boolean updateAction(BaseAction action, ActionSupportFilter filter);
}
