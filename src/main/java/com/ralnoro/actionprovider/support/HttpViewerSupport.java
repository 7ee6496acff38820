package com.ralnoro.actionprovider.support;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The action state a view delegates to: its provider, its action support type, its unique id and
 * the actions it hides in each area.
 */
public class HttpViewerSupport {

    private final HttpActionProviderViewInterface viewer;

    private HttpActionProvider actionProvider;

    private Object uniqueId;

    private String actionSupportType;

    /** Area type to the set of action types hidden there. */
    private final Map hiddenActionsMap = new HashMap();

    public HttpViewerSupport(HttpActionProviderViewInterface viewer) {
        this.viewer = viewer;
    }

    public HttpActionProvider getActionProvider() {
        return actionProvider;
    }

    public void setActionProvider(HttpActionProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    /** The id set for the view, or the view itself when none is set. */
    public Object getUniqueId() {
        return uniqueId != null ? uniqueId : viewer;
    }

    public void setUniqueId(Object uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getActionSupportType() {
        return actionSupportType;
    }

    public void setActionSupportType(String actionSupportType) {
        this.actionSupportType = actionSupportType;
    }

    /**
     * Only hidden actions are stored, per area. Showing an action that was never hidden still
     * creates an empty set for the area. Hiding an action twice leaves one entry.
     */
    public void setActionVisible(String actionType, String areaType, boolean visible) {
        Set hidden = (Set) hiddenActionsMap.get(areaType);
        if (hidden == null) {
            hidden = new HashSet();
            hiddenActionsMap.put(areaType, hidden);
        }
        if (visible) {
            hidden.remove(actionType);
        } else {
            hidden.add(actionType);
        }
    }

    public boolean isActionVisible(String actionType, String areaType) {
        Set hidden = (Set) hiddenActionsMap.get(areaType);
        // An area with no set hides nothing, so every action starts visible.
        return hidden == null || !hidden.contains(actionType);
    }

    /**
     * Gives back the live map, so changes made through it change what isActionVisible reports.
     */
    public Map getHiddenActionsMap() {
        return hiddenActionsMap;
    }

    /** The areas the view's action support registers actions in. */
    public Collection listAreaTypes() {
        // A support type that finds no support, including a null one, gives the immutable empty
        // list rather than null.
        HttpActionSupport support = HttpActionProvider.getActionSupport(actionSupportType);
        return support == null ? Collections.EMPTY_LIST : support.listAreaTypes();
    }

    /** The action types the view's action support registers in the area. */
    public Collection listActionTypes(String areaType) {
        HttpActionSupport support = HttpActionProvider.getActionSupport(actionSupportType);
        return support == null ? Collections.EMPTY_LIST : support.listActionTypes(areaType);
    }
}
