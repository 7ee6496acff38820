package com.ralnoro.actionprovider.support.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.ActionProviderMapPool;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.support.HttpActionSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of a menu bar (see ActionProviderMenuBar): the given selector actions, in the
 * MENUBAR_AREA, made by HttpMenuBarActionFactory for the view the bar stands for.
 */
public class HttpMenuBarSupport extends HttpActionSupport {

    private final String[] actionTypes;

    /** @param actionTypes the selector action types of the bar, in order */
    public HttpMenuBarSupport(String[] actionTypes) {
        super(BaseAction.class);
        this.actionTypes = actionTypes;
    }

    protected void createDefaultActions() {
        // The actions are registered in the order of the array.
        for (int i = 0; i < actionTypes.length; i++) {
            createAndRegisterAction("MENUBAR_AREA", actionTypes[i]);
        }
    }

    public BaseAction newActionInstance(String areaType, String actionType) {
        // The area is ignored and the action is always made for HTML. A type with no selector
        // strategy gives null.
        return HttpMenuBarActionFactory.newSelectorActionInstance(actionType, true, getLocale());
    }

    protected Map getActionScopeAttributeMap(String actionType, ActionSupportFilter filter) {
        // The map comes from ActionProviderMapPool rather than being allocated here.
        HashMap map = ActionProviderMapPool.getMap();
        HttpMenuBarActionFactory.getDynamicSelectorAttributes(filter, map);
        return map;
    }

    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        // Only "URLBase" depends on the view. Every other attribute gets null.
        return "URLBase".equals(attributeName) ? HttpMenuBarActionFactory.getDynamicURLBase(actionType, filter, currentValue) : null;
    }
}
