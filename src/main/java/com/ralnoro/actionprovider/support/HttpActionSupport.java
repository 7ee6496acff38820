package com.ralnoro.actionprovider.support;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderMapPool;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.entities.AttributeDescriptorInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Defines the actions of one action support type (see HttpActionProvider.registerActionSupport):
 * the template action of each action type registered in each area, the order an area lists them
 * in, and the values each action of an area takes from the filter it is made for. Subclasses
 * register their actions in createDefaultActions and their dynamic values in
 * registerDynamicValueInfo; both run on first use.
 * <p>
 * Every attribute of an action that is not a standard value (see BaseAction.listActionKeys) is
 * stored with the action's command and set on it when the action runs; visible ones are also
 * request parameters of the action's URL.
 */
public class HttpActionSupport {

    private final Class actionClass;

    /** Area type to its template actions by action type, in registration order. */
    private final Map templates = new LinkedHashMap();

    /** Area type to the order list of the area. */
    private final Map orderLists = new HashMap();

    /** View key to the order lists (by area type) set for that view alone. */
    private final Map viewerOrderLists = new HashMap();

    /** Area type to the list of its DynamicValues. */
    private final Map dynamicValues = new HashMap();

    /**
     * Null until init has run, so it doubles as the flag that the registration hooks have run.
     */
    private Map shortActionTypeMap;

    /**
     * Set by each getActions or getAction call to the filter's locale. It is shared by all callers
     * and guarded by those synchronized methods.
     */
    private Locale locale;

    /** @param actionClass the class newActionInstance makes actions of, a BaseAction */
    public HttpActionSupport(Class actionClass) {
        this.actionClass = actionClass;
    }

    public Class getActionClass() {
        return actionClass;
    }

    /** The locale of the filter the actions are being made for. */
    public Locale getLocale() {
        // Before any filter has been seen, e.g. inside hooks run from listActionTypes, the default
        // locale is used.
        return locale != null ? locale : Locale.getDefault();
    }

    /** Hook: registers the support's actions with createAndRegisterAction. */
    protected void createDefaultActions() {
    }

    /** Hook: registers the support's dynamic values with addDynamicValueInfo. */
    protected void registerDynamicValueInfo() {
    }

    /** The short names of action types used in action ids; subclasses add to the map. */
    protected Map initializeShortActionTypeMap() {
        return new HashMap();
    }

    /** Whether the area offers actions for the filter: by default when it has any. */
    protected boolean validArea(Area area, ActionSupportFilter filter) {
        // By default the filter is not looked at: an area is valid as soon as one action is
        // registered in it.
        return templates.containsKey(area.getAreaType());
    }

    /** Hook: attributes (or null) given to the actions of the type; the map goes back to ActionProviderMapPool. */
    protected Map getActionScopeAttributeMap(String actionType, ActionSupportFilter filter) {
        return null;
    }

    /** Hook: attributes (or null) given to every action of the area; the map goes back to ActionProviderMapPool. */
    protected Map getAreaScopeAttributeMap(ActionSupportFilter filter) {
        return null;
    }

    /**
     * Hook: the value for the filter of a template attribute marked DYNAMIC, or null to keep the
     * template's value.
     */
    protected Object getActionScopeAttribute(String actionType, String attributeName, ActionSupportFilter filter, Object currentValue) {
        return null;
    }

    /** A new action of the action class and type. */
    public BaseAction newActionInstance(String areaType, String actionType) {
        try {
            // The action class needs an accessible no-argument constructor; any reflective failure
            // becomes an IllegalStateException.
            BaseAction action = (BaseAction) actionClass.getDeclaredConstructor().newInstance();
            action.setActionType(actionType);
            return action;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Makes the template action of the type in the area; it is returned so it can be set up. */
    public BaseAction createAndRegisterAction(String areaType, String actionType) {
        BaseAction action = newActionInstance(areaType, actionType);
        // An override of newActionInstance that returns null registers nothing, and null is
        // returned.
        if (action != null) {
            Map area = (Map) templates.get(areaType);
            if (area == null) {
                area = new LinkedHashMap();
                templates.put(areaType, area);
            }
            // Registering the same type again replaces the template but keeps its first position
            // in the order.
            area.put(actionType, action);
        }
        return action;
    }

    /**
     * Gives every action of the area the attribute: the result of the named method (taking the
     * ActionSupportFilter) of the target (this support when null), or with no method the filter's
     * attribute named sourceAttributeName (attributeName when null).
     * 
     * @param visible true to also send the value as a request parameter
     */
    public void addDynamicValueInfo(String areaType, String attributeName, String methodName, Object target, String sourceAttributeName, boolean visible) {
        List list = (List) dynamicValues.get(areaType);
        if (list == null) {
            list = new ArrayList();
            dynamicValues.put(areaType, list);
        }
        list.add(new DynamicValue(attributeName, methodName, target, sourceAttributeName, visible));
    }

    /** Sets the order of the area's actions, for the given view or (viewer null) for all views. */
    public synchronized void setActionOrderList(ActionOrderList orderList, Object viewer, String areaType) {
        // A null viewer sets the list for all views.
        if (viewer == null) {
            orderLists.put(areaType, orderList);
            return;
        }
        // Lists for a single view are kept under its viewer key until flushViewer drops them.
        Object key = HttpActionProvider.getViewerKey(viewer);
        Map lists = (Map) viewerOrderLists.get(key);
        if (lists == null) {
            lists = new HashMap();
            viewerOrderLists.put(key, lists);
        }
        lists.put(areaType, orderList);
    }

    /** Drops the order lists set for the view with the key. */
    public synchronized void flushViewer(Object viewerKey) {
        viewerOrderLists.remove(viewerKey);
    }

    public synchronized Collection listAreaTypes() {
        init();
        // Returns a copy, taken after the hooks have registered the actions.
        return new ArrayList(templates.keySet());
    }

    public synchronized Collection listActionTypes(String areaType) {
        init();
        Map area = (Map) templates.get(areaType);
        // An area with no registered actions gives an empty list, not null.
        return area == null ? Collections.EMPTY_LIST : new ArrayList(area.keySet());
    }

    /** The template action of the type in the area, or null. */
    public synchronized BaseAction getTemplateAction(String areaType, String actionType) {
        init();
        Map area = (Map) templates.get(areaType);
        return area == null ? null : (BaseAction) area.get(actionType);
    }

    /**
     * The actions of the filter's area, made by the provider from the templates: in the area's
     * order list when it has one (nested order lists become nested lists), else in registration
     * order. Null when the area is not valid for the filter.
     */
    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter) {
        // The locale is set before init, so on first use the hooks see this filter's locale
        // through getLocale.
        locale = filter.getLocale();
        init();
        // Returns before the area scope map is fetched, so nothing needs to go back to the pool.
        if (!validArea(new Area(filter.getAreaType()), filter)) {
            return null;
        }
        Map areaScope = getAreaScopeAttributeMap(filter);
        ActionList list = provider.newActionList(filter);
        ActionOrderList order = getActionOrderList(filter);
        if (order != null) {
            fill(provider, filter, areaScope, list, order);
            Map info = order.getRootRenderInfoMap();
            if (info != null) {
                for (Iterator i = info.entrySet().iterator(); i.hasNext();) {
                    Map.Entry e = (Map.Entry) i.next();
                    list.putValue((String) e.getKey(), e.getValue());
                }
            }
        } else {
            Map area = (Map) templates.get(filter.getAreaType());
            // An area that a validArea override accepts may have no templates; it then gives an
            // empty list.
            for (Iterator i = area == null ? Collections.EMPTY_LIST.iterator() : area.keySet().iterator(); i.hasNext();) {
                BaseAction action = createAction(provider, filter, (String) i.next(), areaScope);
                if (action != null) {
                    list.add(action);
                }
            }
        }
        // The area scope map is used by every action created above, so it goes back to the pool
        // only after all of them.
        ActionProviderMapPool.returnMap(areaScope);
        return list;
    }

    /** The action of the type for the filter, or null when the area has none or the view hides it. */
    public synchronized BaseAction getAction(HttpActionProvider provider, String actionType, ActionSupportFilter filter) {
        locale = filter.getLocale();
        init();
        if (!validArea(new Area(filter.getAreaType()), filter)) {
            return null;
        }
        Map areaScope = getAreaScopeAttributeMap(filter);
        BaseAction action = createAction(provider, filter, actionType, areaScope);
        ActionProviderMapPool.returnMap(areaScope);
        return action;
    }

    /** Runs the registration hooks the first time the support is used. */
    private void init() {
        // initializeShortActionTypeMap must return a map. The field marks that init is done, and
        // createAction reads it.
        if (shortActionTypeMap == null) {
            shortActionTypeMap = initializeShortActionTypeMap();
            registerDynamicValueInfo();
            createDefaultActions();
        }
    }

    private ActionOrderList getActionOrderList(ActionSupportFilter filter) {
        // A list set for the filter's view wins over the one set for all views.
        Map lists = (Map) viewerOrderLists.get(HttpActionProvider.getViewerKey(filter.getViewer()));
        ActionOrderList order = lists == null ? null : (ActionOrderList) lists.get(filter.getAreaType());
        return order != null ? order : (ActionOrderList) orderLists.get(filter.getAreaType());
    }

    /**
     * Adds the entries of the order list. A nested list takes the values of the action of its
     * action type and is left out when that action is not available.
     */
    private void fill(HttpActionProvider provider, ActionSupportFilter filter, Map areaScope, ActionList list, ActionOrderList order) {
        for (Iterator i = order.getEntries().iterator(); i.hasNext();) {
            Object entry = i.next();
            // The separator is recognised by identity.
            if (entry == ActionList.SEPARATOR) {
                list.add(entry);
            } else if (entry instanceof ActionOrderList) {
                ActionOrderList subOrder = (ActionOrderList) entry;
                // A nested list with an action type is headed by that action. When that action is
                // hidden or has no template, the whole nested list is left out. A list without an
                // action type is named by subOrder.getName().
                BaseAction label = subOrder.getActionType() == null ? null : createAction(provider, filter, subOrder.getActionType(), areaScope);
                if (subOrder.getActionType() != null && label == null) {
                    continue;
                }
                ActionList sub = provider.newActionList(filter);
                if (label != null) {
                    List descriptors = label.getCurrentAttributeDescriptors();
                    for (int d = 0; d < descriptors.size(); d++) {
                        String name = ((AttributeDescriptorInterface) descriptors.get(d)).getName();
                        sub.putValue(name, label.getValue(name));
                    }
                    sub.setActionType(label.getActionType());
                    sub.setId(label.getId());
                    sub.setEnabled(label.isEnabled());
                    // The heading action itself is not added; its values are copied first and then
                    // it is given back to the provider.
                    provider.returnAction(label);
                } else {
                    sub.putValue("Name", subOrder.getName());
                }
                fill(provider, filter, areaScope, sub, subOrder);
                list.add(sub);
            } else {
                BaseAction action = createAction(provider, filter, (String) entry, areaScope);
                if (action != null) {
                    list.add(action);
                }
            }
        }
        // This runs at every level, so an empty nested list is disabled too, unless its order list
        // allows it to be empty.
        if (list.isEmpty() && !order.isEnabledIfEmpty()) {
            list.setEnabled(false);
        }
    }

    /**
     * Copies the template of the type (the view's own when the provider has one) and gives the
     * copy its dynamic values and scope attributes; the provider then gives it its id, command
     * and URL.
     */
    private BaseAction createAction(HttpActionProvider provider, ActionSupportFilter filter, String actionType, Map areaScope) {
        // Hidden types are skipped before any template is looked up.
        if (filter.isActionHidden(actionType)) {
            return null;
        }
        // The view's own template wins over the support's.
        BaseAction template = provider.getViewerAction(filter.getViewer(), filter.getAreaType(), actionType);
        if (template == null) {
            template = getTemplateAction(filter.getAreaType(), actionType);
        }
        if (template == null) {
            return null;
        }
        // Values are set on the provider's new action, never on the template.
        BaseAction action = provider.newAction(template);
        List descriptors = template.getCurrentAttributeDescriptors();
        for (int i = 0; i < descriptors.size(); i++) {
            AttributeDescriptorInterface d = (AttributeDescriptorInterface) descriptors.get(i);
            if (d.getSupplementalProperty("DYNAMIC") == Boolean.TRUE) {
                // Only attributes marked DYNAMIC are asked for; a null answer keeps the template's
                // value.
                Object value = getActionScopeAttribute(actionType, d.getName(), filter, action.getValue(d.getName()));
                if (value != null) {
                    action.putValue(d.getName(), value);
                }
            }
        }
        // The area's dynamic values are set first, then the action scope attributes, then the area
        // scope ones.
        List values = (List) dynamicValues.get(filter.getAreaType());
        for (int i = 0; values != null && i < values.size(); i++) {
            DynamicValue value = (DynamicValue) values.get(i);
            setCommandAttribute(action, value.name, value.get(this, filter), value.visible);
        }
        Map actionScope = getActionScopeAttributeMap(actionType, filter);
        setCommandAttributes(action, actionScope);
        setCommandAttributes(action, areaScope);
        // Only the action scope map goes back to the pool here; the caller returns the area scope
        // map.
        ActionProviderMapPool.returnMap(actionScope);
        String shortType = (String) shortActionTypeMap.get(actionType);
        // Types without a short name use "_" + type, e.g. "_SORT_ASCENDING_ACTION".
        provider.prepareAction(action, filter, shortType != null ? shortType : "_" + actionType);
        return action;
    }

    private static void setCommandAttributes(BaseAction action, Map attributes) {
        if (attributes != null) {
            for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                setCommandAttribute(action, (String) e.getKey(), e.getValue(), true);
            }
        }
    }

    /** A command attribute; a visible one is sent with the provider's parameter prefix. */
    private static void setCommandAttribute(BaseAction action, String name, Object value, boolean visible) {
        // A null value sets nothing, so the attribute is not added at all.
        if (value != null) {
            action.setAttribute(name, value, visible);
            action.getAttributeDescriptor(name).setSupplementalProperty("EXTERNAL", Boolean.FALSE);
        }
    }

    /** One attribute every action of an area takes from the filter. */
    private static class DynamicValue {

        final String name;

        final String methodName;

        final Object target;

        final String sourceName;

        final boolean visible;

        DynamicValue(String name, String methodName, Object target, String sourceName, boolean visible) {
            this.name = name;
            this.methodName = methodName;
            this.target = target;
            this.sourceName = sourceName;
            this.visible = visible;
        }

        Object get(Object support, ActionSupportFilter filter) {
            if (methodName == null) {
                // Without a method the value is the filter attribute sourceName, or name when
                // sourceName is null.
                return filter.getAttribute(sourceName != null ? sourceName : name);
            }
            Object t = target != null ? target : support;
            try {
                // The method must be public and take one ActionSupportFilter. With no target it is
                // called on the support, e.g. HttpTableViewSupport.getModelColumn.
                return t.getClass().getMethod(methodName, new Class[] {ActionSupportFilter.class}).invoke(t, new Object[] {filter});
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(methodName + ": " + e.getCause(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }
}
