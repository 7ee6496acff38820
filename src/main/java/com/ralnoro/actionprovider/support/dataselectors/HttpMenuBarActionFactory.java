package com.ralnoro.actionprovider.support.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.dataselector.HttpSelectorActionStrategyFactory;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the actions that open data selectors, for menu bars and for the menus of the views, and
 * gives them what depends on the view they are made for.
 */
public class HttpMenuBarActionFactory
{
    /**
     * A new selector action of the type, set up by its strategy for the MENUBAR_AREA, or null for a
     * type that opens no selector.
     *
     * @param html true for the actions of HTML views, the only ones this library has
     */
    public static SelectorAction newSelectorActionInstance(String actionType, boolean html, Locale locale)
    {
        // The strategy is always looked up for MENUBAR_AREA, whatever area the action ends up in.
        // A null strategy means the type opens no selector.
        ActionStrategyInterface strategy = HttpSelectorActionStrategyFactory.getActionStrategy("MENUBAR_AREA", actionType, html);
        if (strategy == null) {
            return null;
        }
        SelectorAction action = new SelectorAction();
        // The strategy and type are set on the action before initializeAction runs.
        action.setActionStrategy(strategy);
        action.setActionType(actionType);
        strategy.initializeAction(action, "MENUBAR_AREA", locale);
        return action;
    }

    /**
     * Puts what the selector needs to know of the filter's view into the map, as request
     * parameters of the action: the view's id ("viewerId"; the view is the filter's
     * "viewerComponent", else its viewer) and the area it was opened from ("areaType").
     */
    public static void getDynamicSelectorAttributes(ActionSupportFilter filter, HashMap map)
    {
        // A "viewerComponent" attribute takes the place of the filter's viewer.
        Object view = filter.getAttribute("viewerComponent") != null ? filter.getAttribute("viewerComponent") : filter.getViewer();
        // A view that is not a TransformationInterface adds no "viewerId". "areaType" is put in
        // every case, even when null.
        if (view instanceof TransformationInterface) {
            map.put("viewerId", ((TransformationInterface) view).getId());
        }
        map.put("areaType", filter.getAreaType());
    }

    /** The URL base of the action (currentValue, a path) under the context path of the view's request. */
    public static String getDynamicURLBase(String actionType, ActionSupportFilter filter, Object currentValue)
    {
        Object viewer = filter.getViewer();
        HttpServletRequest request = viewer instanceof HttpActionProviderViewInterface ? ((HttpActionProviderViewInterface) viewer).getRequest() : null;
        // Without a request the path is used as it is. For example, context path "/app" and
        // currentValue "/sel/open" give "/app/sel/open".
        return (request == null ? "" : request.getContextPath()) + currentValue;
    }
}
