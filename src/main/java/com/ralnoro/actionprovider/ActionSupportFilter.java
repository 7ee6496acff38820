package com.ralnoro.actionprovider;

import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What a view asks the provider for: the actions of one support type in one area of the view,
 * with attributes that tell where in the view they are (row, column, model, ...). A view keeps
 * its filters and sets their attributes again for each place it asks about.
 */
public class ActionSupportFilter {

    private String actionSupportType;

    /**
     * The area type and viewer are fixed, but the support type can be changed, so one filter can
     * be reused.
     */
    private final String areaType;

    private final Object viewer;

    /**
     * This map is never cleared: a value set for an earlier place stays until it is overwritten.
     */
    private final Map attributes = new HashMap();

    private String viewerId;

    private Map hiddenActionsMap;

    private List validAreaValues;

    private boolean swing;

    private boolean poolingOn;

    public ActionSupportFilter(String actionSupportType, String areaType, Object viewer) {
        // Defaults to HTML output (not Swing), which is the case that gets URLs.
        this(actionSupportType, areaType, viewer, false);
    }

    /** @param swing true when the actions are shown by a Swing client, which needs no URLs */
    public ActionSupportFilter(String actionSupportType, String areaType, Object viewer, boolean swing) {
        this.actionSupportType = actionSupportType;
        this.areaType = areaType;
        this.viewer = viewer;
        this.swing = swing;
    }

    public String getActionSupportType() {
        return actionSupportType;
    }

    public void setActionSupportType(String actionSupportType) {
        this.actionSupportType = actionSupportType;
    }

    public String getAreaType() {
        return areaType;
    }

    public Object getViewer() {
        return viewer;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) throws AttributeSetException {
        // Null names are rejected. Null values are stored and read back as null, the same as an
        // absent name.
        if (name == null) {
            throw new AttributeSetException("null attribute name");
        }
        attributes.put(name, value);
    }

    /** The id of the place in the view; the actions' ids start with it. */
    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    /** Area type to the collection of action types the view hides there. */
    public void setHiddenActionsMap(Map hiddenActionsMap) {
        this.hiddenActionsMap = hiddenActionsMap;
    }

    public boolean isActionHidden(String actionType) {
        // Only this filter's area type is consulted. A null map or no entry for the area means
        // nothing is hidden.
        Collection hidden = hiddenActionsMap == null ? null : (Collection) hiddenActionsMap.get(areaType);
        return hidden != null && hidden.contains(actionType);
    }

    /** Values the area is restricted to; null or empty for no restriction. */
    public List getValidAreaValues() {
        return validAreaValues;
    }

    public void setValidAreaValues(List validAreaValues) {
        this.validAreaValues = validAreaValues;
    }

    public boolean isSwing() {
        return swing;
    }

    public void setSwing(boolean swing) {
        this.swing = swing;
    }

    /** True when the view gives the actions back to the provider after use. */
    public boolean isPoolingOn() {
        return poolingOn;
    }

    public void setPoolingOn(boolean poolingOn) {
        this.poolingOn = poolingOn;
    }

    /** The view's locale, or the default locale. */
    public Locale getLocale() {
        // Any other viewer, including null, gets the JVM default locale.
        return viewer instanceof TransformationInterface ? ((TransformationInterface) viewer).getLocale() : Locale.getDefault();
    }
}
