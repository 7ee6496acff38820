package com.ralnoro.actionprovider;

import com.ralnoro.actionprovider.support.HttpActionSupport;
import com.ralnoro.actionprovider.support.dataselectors.HttpMenuBarSupport;
import com.ralnoro.actionprovider.support.olaptableview.HttpOLAPTableViewSupport;
import com.ralnoro.actionprovider.support.HttpTableViewSupport;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface2;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands views the actions of their action support type and area, and runs them when a request
 * comes back. The actions of a support type are defined by the HttpActionSupport registered for
 * it. Each action with a command class gets a command id: a new command is stored under it with
 * the action's attributes, and the action's URL carries "CMDID=<id>&APNAME=<name>". When a request
 * names that command, executeCommand sets the stored attributes, the request parameters that
 * start with the parameter prefix (without it), "request" and "response" on the command, runs it,
 * and tells the ContentsChangedListeners through an ActionProviderEvent.
 * <p>
 * Keep one provider per session; what it stores for a view is kept under the view's unique id
 * until the view flushes it (views flush their commands each time they are written).
 */
public class HttpActionProvider {

    /**
     * Static and shared by every provider in the JVM; access is guarded by locking this map.
     */
    private static final Map actionSupports = new HashMap();

    static {
        // the library's own views; a web application may register others over them
        registerActionSupport("TABLEVIEW_SUPPORT", new HttpTableViewSupport());
        registerActionSupport("OLAP_TABLEVIEW_SUPPORT", new HttpOLAPTableViewSupport(HttpAction.class));
        registerActionSupport("OLAP_MENUBAR_SUPPORT", new HttpMenuBarSupport(new String[] {"DATAITEM_SELECTOR_ACTION",
                "ADVANCED_FILTER_SELECTOR_ACTION", "EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION", "TOTALS_ACTION", "EXPORT_TO_ACTION"}));
    }

    /**
     * This cap applies per provider and covers actions and lists together.
     */
    private static final int MAX_POOLED = 64;

    /**
     * Set lazily by getLog.
     */
    private static CommonLoggerInterface _log;

    private String name;

    private String parameterPrefix;

    private String controllerURL;

    private String imageLocation;

    /**
     * Command ids count up from 1 for each provider and are never reused, even after a flush.
     */
    private long lastCmdId;

    /** Command id to StoredCommand. */
    private final Map commands = new HashMap();

    /** View key to its map of raw to URL-encoded values. */
    private final Map encodedValues = new HashMap();

    /** View key to attributes set on every command of the view. */
    private final Map additionalAttributes = new HashMap();

    /** View key to the ActionProviderReferences made for its stored commands. */
    private final Map references = new HashMap();

    /** View key to the actions set for it alone, by area type and action type. */
    private final Map viewerActions = new HashMap();

    private final List listeners = new ArrayList();

    /**
     * Holds reset actions and lists of any class; takers match them by exact class.
     */
    private final List pool = new ArrayList();

    public HttpActionProvider() {
        // The default name is "ap", which makes the default parameter prefix "ap_".
        this("ap");
    }

    public HttpActionProvider(String name) {
        this.name = name;
    }

    /** Registers the support that defines the actions of the support type. */
    public static void registerActionSupport(String actionSupportType, HttpActionSupport support) {
        synchronized (actionSupports) {
            actionSupports.put(actionSupportType, support);
        }
    }

    public static HttpActionSupport getActionSupport(String actionSupportType) {
        synchronized (actionSupports) {
            return (HttpActionSupport) actionSupports.get(actionSupportType);
        }
    }

    /** The key the provider keeps a view's data under: its unique id, or the object itself. */
    public static Object getViewerKey(Object viewer) {
        // Views that report the same unique id share everything kept for them; any other viewer is
        // keyed by the object itself.
        return viewer instanceof HttpActionProviderViewInterface ? ((HttpActionProviderViewInterface) viewer).getUniqueId() : viewer;
    }

    /** The name, sent as the APNAME request parameter. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The prefix of the request parameters meant for commands: the name and "_" unless set. */
    public String getParameterPrefix() {
        // Follows later calls to setName until a prefix is set explicitly; the name "ap" gives
        // "ap_".
        return parameterPrefix != null ? parameterPrefix : name + "_";
    }

    public void setParameterPrefix(String parameterPrefix) {
        this.parameterPrefix = parameterPrefix;
    }

    /** The URL action requests go to; when null they go to the view's own page. */
    public String getControllerURL() {
        return controllerURL;
    }

    public void setControllerURL(String controllerURL) {
        this.controllerURL = controllerURL;
    }

    /** The location of the action images, overriding the default one. */
    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    /** The actions for the filter, or null when no support is registered for its support type. */
    public ActionList getActions(ActionSupportFilter filter) {
        HttpActionSupport support = getActionSupport(filter.getActionSupportType());
        return support == null ? null : support.getActions(this, filter);
    }

    /** The action of the type for the filter, or null. */
    public BaseAction getAction(String actionType, ActionSupportFilter filter) {
        HttpActionSupport support = getActionSupport(filter.getActionSupportType());
        return support == null ? null : support.getAction(this, actionType, filter);
    }

    /** A copy of the template action a support registers, to change and pass to setAction. */
    public BaseAction getDefaultAction(String actionSupportType, String areaType, String actionType) {
        HttpActionSupport support = getActionSupport(actionSupportType);
        BaseAction template = support == null ? null : support.getTemplateAction(areaType, actionType);
        // Null when the support or the template is missing. The result is a copy, so changing it
        // leaves the registered template alone.
        return template == null ? null : newAction(template);
    }

    /** Uses the action as the template of its type in the area for the given views. */
    public synchronized void setAction(HttpAction action, List viewers, Area area) {
        for (int i = 0; i < viewers.size(); i++) {
            Object key = getViewerKey(viewers.get(i));
            Map actions = (Map) viewerActions.get(key);
            if (actions == null) {
                actions = new HashMap();
                viewerActions.put(key, actions);
            }
            // The same action object is stored for every listed view, under a key such as
            // "DATA_CELL_AREA/" followed by the action type.
            actions.put(area.getAreaType() + "/" + action.getActionType(), action);
        }
    }

    /** The template set with setAction for the view, or null. */
    public synchronized BaseAction getViewerAction(Object viewer, String areaType, String actionType) {
        Map actions = (Map) viewerActions.get(getViewerKey(viewer));
        return actions == null ? null : (BaseAction) actions.get(areaType + "/" + actionType);
    }

    /** A copy of the template, reusing a pooled action of its class. */
    public synchronized BaseAction newAction(BaseAction template) {
        BaseAction action = null;
        // Searches from the end, so the most recently returned action is reused first. The class
        // must match exactly, so no subclass is used in place of its superclass.
        for (int i = pool.size() - 1; i >= 0 && action == null; i--) {
            if (pool.get(i).getClass() == template.getClass()) {
                action = (BaseAction) pool.remove(i);
            }
        }
        if (action == null) {
            try {
                // The action's class needs an accessible no-argument constructor; a failure
                // becomes an IllegalStateException.
                action = (BaseAction) template.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        // Pooled actions were reset when returned, so the copy starts from an empty action.
        action.copyFrom(template);
        return action;
    }

    /** An empty list for the filter's view, with the filter's viewer id as its id. */
    public ActionList newActionList(ActionSupportFilter filter) {
        ActionList list;
        synchronized (this) {
            int i = pool.size() - 1;
            while (i >= 0 && pool.get(i).getClass() != ActionList.class) {
                i--;
            }
            list = i >= 0 ? (ActionList) pool.remove(i) : new ActionList();
        }
        // Set outside the lock, since no other thread can see the list yet.
        list.setActionProvider(this);
        list.setViewer(filter.getViewer());
        list.setId(filter.getViewerId());
        return list;
    }

    /** Takes back an action the view no longer uses, to reuse it. */
    public synchronized void returnAction(BaseAction action) {
        // The action is reset before it is pooled, so the caller must not use it afterwards. Once
        // the pool is full, the action is dropped without a reset.
        if (action != null && pool.size() < MAX_POOLED && !pool.contains(action)) {
            action.reset();
            pool.add(action);
        }
    }

    /** Takes back the list and everything in it. */
    public void returnActionList(ActionList actions) {
        if (actions == null) {
            return;
        }
        // Entries are returned before the list itself because returnAction resets the list, which
        // clears its entries.
        List entries = new ArrayList(actions.getActions());
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry instanceof ActionList) {
                returnActionList((ActionList) entry);
            } else if (entry instanceof BaseAction) {
                returnAction((BaseAction) entry);
            }
        }
        returnAction(actions);
    }

    /**
     * Finishes an action made for the filter: its provider, view and id (the viewer id followed
     * by the id suffix); for an HttpAction with a command class, a stored command holding the
     * action's attributes and its command id; and, unless the filter is for Swing, its URL.
     */
    public void prepareAction(BaseAction action, ActionSupportFilter filter, String idSuffix) {
        action.setActionProvider(this);
        action.setViewer(filter.getViewer());
        // Without a viewer id, no id is set, and a copy made by newAction keeps a null id.
        if (filter.getViewerId() != null) {
            action.setId(filter.getViewerId() + idSuffix);
        }
        // Swing filters and non-HTTP actions get no command and no URL.
        if (!(action instanceof HttpAction) || filter.isSwing()) {
            return;
        }
        HttpAction httpAction = (HttpAction) action;
        // External actions get no command, so their cmdId stays null and their URL carries no
        // CMDID.
        if (httpAction.getCommandClass() != null && !httpAction.isExternal()) {
            DynamicAttributeCommandInterface command;
            try {
                command = (DynamicAttributeCommandInterface) httpAction.getCommandClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            Map stored = new HashMap();
            List descriptors = httpAction.getCurrentAttributeDescriptors();
            for (int i = 0; i < descriptors.size(); i++) {
                String attr = ((AttributeDescriptorInterface) descriptors.get(i)).getName();
                // Every non-key attribute is stored, visible or not.
                if (!httpAction.listActionKeys().contains(attr)) {
                    stored.put(attr, httpAction.getValue(attr));
                }
            }
            // A new command is stored on each call, and these accumulate until flushViewerCommands
            // runs for the view.
            httpAction.setCmdId(storeCommand(command, filter.getViewer(), stored));
        }
        // The value can be null when the action is disabled, not a link, or has no base URL.
        httpAction.putValue("URL", generateURL(httpAction));
    }

    /**
     * The URL of the action, or null when it is disabled or not a link. With a URL template (the
     * action's, else its view's) the template is filled with CMDID, APNAME, PARMPREFIX, BASEURL,
     * AJAX_CONTROLLER_URL, QUERYSTRING, CONTEXTPATH, VIEWERID, REFRESHVIEWERID, REFERRINGURI,
     * DYNAMICATTRS (the visible attributes the template does not name, "a=1&b=2") and the action's
     * attributes by name; its values are escaped for JavaScript when it contains "javascript:".
     * Otherwise the URL is the action's URL base, else the controller URL, else the view's
     * referring URI, followed by "?CMDID=<id>&APNAME=<name>" and the visible attributes
     * ("name=value", with the parameter prefix when marked EXTERNAL false).
     */
    protected String generateURL(HttpAction action) {
        // A disabled action still had a command stored for it by prepareAction.
        if (!action.isEnabled() || !action.isLink()) {
            return null;
        }
        Object viewer = action.getViewer();
        HttpServletRequest request = viewer instanceof HttpActionProviderViewInterface ? ((HttpActionProviderViewInterface) viewer).getRequest() : null;
        SimpleTemplate template = action.getURLTemplate();
        if (template == null && viewer instanceof URLTemplateViewInterface) {
            template = ((URLTemplateViewInterface) viewer).getURLTemplate();
        }
        // The precedence is URL base, then controller URL, then referring URI; with neither of the
        // first two and no request, base is null.
        String base = action.getURLBase() != null ? action.getURLBase() : controllerURL != null ? controllerURL : getReferringURI(request);
        if (template == null) {
            // For example, "/app/page.jsp" gives "/app/page.jsp?CMDID=7&APNAME=ap&row=3"; a base
            // that already has "?" continues with "&".
            return base == null ? null : base + query(action, base.indexOf('?') == -1 ? "?" : "&", false, null, request);
        }
        // This test ignores case.
        boolean script = template.getTemplate().toLowerCase().indexOf("javascript:") != -1;
        boolean escape = script || action.isEscapeDynamicAttributeValues();
        action.setScriptActivated(script);
        // A pooled map: it goes back after format and must not be read after that.
        Map values = ActionProviderMapPool.getMap();
        values.put("CMDID", action.getCmdId());
        values.put("APNAME", name);
        values.put("PARMPREFIX", getParameterPrefix());
        values.put("BASEURL", base);
        if (viewer instanceof AJAXControllerURLInterface) {
            values.put("AJAX_CONTROLLER_URL", ((AJAXControllerURLInterface) viewer).getAJAXControllerURL());
        }
        if (request != null) {
            values.put("CONTEXTPATH", request.getContextPath());
        }
        if (viewer instanceof TransformationInterface) {
            values.put("VIEWERID", ((TransformationInterface) viewer).getId());
        }
        values.put("REFRESHVIEWERID", getRefreshViewerId(viewer));
        values.put("REFERRINGURI", getReferringURI(request));
        // QUERYSTRING continues the AJAX controller URL when there is one, otherwise the base URL.
        Object before = values.get("AJAX_CONTROLLER_URL") != null ? values.get("AJAX_CONTROLLER_URL") : base;
        List used = new ArrayList();
        Map names = template.getNameDictionary();
        List descriptors = action.getCurrentAttributeDescriptors();
        for (int i = 0; i < descriptors.size(); i++) {
            AttributeDescriptorInterface d = (AttributeDescriptorInterface) descriptors.get(i);
            String text = parameterText(action.getValue(d.getName()));
            // The fixed names set above take priority. Only simple values that the template names
            // are filled in, and those are left out of DYNAMICATTRS.
            if (names.containsKey(d.getName()) && !values.containsKey(d.getName()) && text != null) {
                // Only attributes marked ENCODE, which are action keys set through putValue, are
                // URL-encoded here; the rest are inserted as they are.
                values.put(d.getName(), d.getSupplementalProperty("ENCODE") == Boolean.TRUE ? encode(text, viewer, request) : text);
                used.add(d.getName());
            }
        }
        // Escapes every value in the map, CMDID and BASEURL included, but only when escaping is
        // on.
        for (Iterator i = values.entrySet().iterator(); escape && i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (e.getValue() != null) {
                e.setValue(Strings.escapeForJavaScript(e.getValue().toString()));
            }
        }
        // Added after the escaping loop because query escapes its own values; escaping again would
        // double-escape them.
        values.put("QUERYSTRING", query(action, before == null || before.toString().indexOf('?') == -1 ? "?" : "&", escape, null, request));
        // An empty separator means DYNAMICATTRS starts straight at the first name. Passing a
        // non-null skip leaves out CMDID and APNAME.
        values.put("DYNAMICATTRS", query(action, "", escape, used, request));
        String url = template.format(values);
        ActionProviderMapPool.returnMap(values);
        return url;
    }

    /**
     * The request parameters of the action, the first preceded by sep: CMDID and APNAME (unless
     * skip is given or the action is external), then the visible attributes not in skip.
     */
    private String query(HttpAction action, String sep, boolean escape, Collection skip, HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        // A non-null skip marks the DYNAMICATTRS call. A missing cmdId also leaves out CMDID and
        // APNAME.
        if (skip == null && !action.isExternal() && action.getCmdId() != null) {
            sb.append(sep).append("CMDID=").append(action.getCmdId()).append("&APNAME=").append(encode(name, action.getViewer(), request));
            sep = "&";
        }
        List descriptors = action.getCurrentAttributeDescriptors();
        for (int i = 0; i < descriptors.size(); i++) {
            AttributeDescriptorInterface d = (AttributeDescriptorInterface) descriptors.get(i);
            if (!d.isVisible() || action.listActionKeys().contains(d.getName()) || (skip != null && skip.contains(d.getName()))) {
                continue;
            }
            Object value = action.getValue(d.getName());
            // A list gives one parameter per element, so [1, 2] under "id" becomes "id=1&id=2". A
            // null value is skipped.
            List list = value instanceof List ? (List) value : Collections.singletonList(value);
            for (int j = 0; j < list.size(); j++) {
                String text = parameterText(list.get(j));
                if (text != null) {
                    text = encode(text, action.getViewer(), request);
                    sb.append(sep);
                    // The prefix is added only when EXTERNAL is the Boolean.FALSE constant itself
                    // (the test is by identity); an absent property adds none.
                    if (!action.isExternal() && d.getSupplementalProperty("EXTERNAL") == Boolean.FALSE) {
                        sb.append(getParameterPrefix());
                    }
                    // The text is URL-encoded first and then escaped for JavaScript.
                    sb.append(d.getName()).append('=').append(escape ? Strings.escapeForJavaScript(text) : text);
                    sep = "&";
                }
            }
        }
        return sb.toString();
    }

    /** The text of a value that can be a request parameter: a string, number, boolean or character. */
    private static String parameterText(Object value) {
        // Any other type gives null, so it is not written as a parameter, and storeCommand holds
        // it through a reference.
        return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character ? value.toString() : null;
    }

    /** The value URL-encoded in the request's character encoding, cached for the view. */
    private String encode(String text, Object viewer, HttpServletRequest request) {
        // The cache is keyed by the raw text alone, so an encoding made under one charset is
        // reused for the same view under another.
        Map cache = getEncodedValuesMap(viewer);
        // This locks the view's cache rather than the provider; the cache itself was fetched under
        // the provider lock.
        synchronized (cache) {
            String encoded = (String) cache.get(text);
            if (encoded == null) {
                String charset = request != null && request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8";
                try {
                    encoded = URLEncoder.encodeURL(text, charset);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
                cache.put(text, encoded);
            }
            return encoded;
        }
    }

    /** The "_referringURI" parameter when it is a path on this server, else the request URI. */
    private static String getReferringURI(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String uri = request.getParameter("_referringURI");
        // Rejects anything not starting with "/", plus "//" and "/\" forms, which do not name a
        // path on this server.
        boolean local = uri != null && uri.startsWith("/") && !uri.startsWith("//") && !uri.startsWith("/\\");
        return local ? uri : request.getRequestURI();
    }

    /** The id of the component that rewrites the view: the end of its chain of refresh proxies. */
    private static String getRefreshViewerId(Object viewer) {
        if (!(viewer instanceof TransformationInterface2)) {
            return null;
        }
        TransformationInterface2 component = (TransformationInterface2) viewer;
        // Follows the proxies until reaching a component that has none.
        while (component.getPartialRefreshProxy() != null) {
            component = component.getPartialRefreshProxy();
        }
        return component.getId();
    }

    /**
     * Stores the command for the view with the properties to set on it when it runs; values other
     * than strings, numbers and booleans are held through ActionProviderReferences.
     * 
     * @return the command id
     */
    public synchronized String storeCommand(DynamicAttributeCommandInterface command, Object viewer, Map storedProperties) {
        Object key = getViewerKey(viewer);
        Map stored = new HashMap();
        if (storedProperties != null) {
            for (Iterator i = storedProperties.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                Object value = e.getValue();
                // Simple values and nulls are stored as they are. Anything else goes through a
                // reference that a flush can clear.
                if (value != null && parameterText(value) == null) {
                    ActionProviderReference reference = new ActionProviderReference(value);
                    List list = (List) references.get(key);
                    if (list == null) {
                        list = new ArrayList();
                        references.put(key, list);
                    }
                    list.add(reference);
                    value = reference;
                }
                stored.put(e.getKey(), value);
            }
        }
        // The increment comes first, so the first id is "1".
        String cmdId = String.valueOf(++lastCmdId);
        commands.put(cmdId, new StoredCommand(key, command, stored));
        return cmdId;
    }

    /** The stored command the request's CMDID names, or null (also when APNAME names another provider). */
    public synchronized DynamicAttributeCommandInterface getStoredCommand(HttpServletRequest request) {
        StoredCommand stored = getStored(request);
        return stored == null ? null : stored.command;
    }

    private StoredCommand getStored(HttpServletRequest request) {
        String cmdId = request.getParameter("CMDID");
        String apName = request.getParameter("APNAME");
        // A missing APNAME is accepted; only an APNAME naming another provider is refused.
        if (cmdId == null || (apName != null && !apName.equals(name))) {
            return null;
        }
        // Null for an unknown id or one already flushed.
        return (StoredCommand) commands.get(cmdId);
    }

    /**
     * Runs the command the request names: sets its stored attributes, the view's additional
     * attributes, the request parameters named with the parameter prefix (as the rest of the name)
     * or by a stored attribute's name, "request" and "response", then executes it with the
     * destination (the response when null) and fires an ActionProviderEvent.
     * 
     * @return false when the request names no command of this provider
     */
    public boolean executeCommand(HttpServletRequest request, HttpServletResponse response, Object destination) {
        StoredCommand stored;
        Map attributes = new HashMap();
        // The lock covers only reading the stored state. The command runs outside it, so a long
        // command does not block the provider.
        synchronized (this) {
            stored = getStored(request);
            if (stored == null) {
                return false;
            }
            for (Iterator i = stored.attributes.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                // A cleared reference gives null, and the attribute is left out.
                Object value = e.getValue() instanceof ActionProviderReference ? ((ActionProviderReference) e.getValue()).get() : e.getValue();
                if (value != null) {
                    attributes.put(e.getKey(), value);
                }
            }
            Map additional = (Map) additionalAttributes.get(stored.viewerKey);
            if (additional != null) {
                // Additional attributes replace stored ones of the same name.
                attributes.putAll(additional);
            }
        }
        String prefix = getParameterPrefix();
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String parameter = (String) e.nextElement();
            // With prefix "ap_", "ap_row" sets "row", and "row" is also taken when it is a stored
            // attribute. A parameter equal to the prefix gives an empty name and is ignored.
            String attr = parameter.startsWith(prefix) ? parameter.substring(prefix.length()) : stored.attributes.containsKey(parameter) ? parameter : null;
            if (attr != null && attr.length() > 0) {
                String[] values = request.getParameterValues(parameter);
                // One value is passed as a String and several as a String[]. Request values
                // replace stored and additional ones.
                attributes.put(attr, values.length == 1 ? (Object) values[0] : values);
            }
        }
        // Put last, so no request parameter can replace them.
        attributes.put("request", request);
        attributes.put("response", response);
        // The attributes come from a HashMap, so the order they are set in is unspecified.
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            try {
                stored.command.setAttribute((String) e.getKey(), e.getValue());
            } catch (AttributeSetException ase) {
                // A failed attribute is only logged, and the command still runs.
                getLog().warn(ase.getMessage());
            }
        }
        // The command stays stored after it runs, so the same CMDID can run it again until the
        // view is flushed.
        stored.command.execute(destination != null ? destination : response);
        if (stored.command instanceof BaseCommand) {
            // Attributes read from the command after it ran replace earlier ones, so a model the
            // command set becomes the event source.
            attributes.putAll(((BaseCommand) stored.command).getAttributes());
        }
        Object model = attributes.get("model");
        // Listeners run on the request thread after the command has returned.
        fireContentsChanged(new ActionProviderEvent(model != null ? model : stored.command, attributes));
        return true;
    }

    /** Drops the commands stored for the view and releases their references. */
    public synchronized void flushViewerCommands(Object viewer) {
        Object key = getViewerKey(viewer);
        for (Iterator i = commands.values().iterator(); i.hasNext();) {
            if (Util.equal(((StoredCommand) i.next()).viewerKey, key)) {
                i.remove();
            }
        }
        // Only the references of this view are cleared.
        clearReferences(key);
    }

    /** The view's cache of URL-encoded values, made on first use. */
    public synchronized Map getEncodedValuesMap(Object viewer) {
        Object key = getViewerKey(viewer);
        Map map = (Map) encodedValues.get(key);
        if (map == null) {
            map = new HashMap();
            encodedValues.put(key, map);
        }
        return map;
    }

    public synchronized void flushViewerEncodedValues(Object viewer) {
        encodedValues.remove(getViewerKey(viewer));
    }

    /** Sets the attribute on every command of the view when it runs. */
    public synchronized void addAdditionalViewerAttribute(Object viewer, String name, Object value) {
        Object key = getViewerKey(viewer);
        Map map = (Map) additionalAttributes.get(key);
        if (map == null) {
            map = new HashMap();
            additionalAttributes.put(key, map);
        }
        map.put(name, value);
    }

    public synchronized void flushAdditionalViewerAttributes(Object viewer) {
        additionalAttributes.remove(getViewerKey(viewer));
    }

    /**
     * Releases what is held for the view: the objects its stored commands refer to, the actions
     * set for it with setAction and the order lists its supports keep for it.
     */
    public void flushViewerReferencesFromSupportClass(Object viewer) {
        Object key = getViewerKey(viewer);
        synchronized (this) {
            clearReferences(key);
            viewerActions.remove(key);
        }
        List supports;
        synchronized (actionSupports) {
            // Works on a snapshot, so neither the registry nor the provider is locked while the
            // supports flush.
            supports = new ArrayList(actionSupports.values());
        }
        for (int i = 0; i < supports.size(); i++) {
            ((HttpActionSupport) supports.get(i)).flushViewer(key);
        }
    }

    private void clearReferences(Object key) {
        // Removed first and then cleared, so any stored command still holding these references
        // sees null.
        List list = (List) references.remove(key);
        for (int i = 0; list != null && i < list.size(); i++) {
            ((ActionProviderReference) list.get(i)).clear();
        }
    }

    public synchronized void addContentsChangedListener(ContentsChangedListener listener) {
        // A listener already present, as judged by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeContentsChangedListener(ContentsChangedListener listener) {
        listeners.remove(listener);
    }

    protected void fireContentsChanged(ContentsChangedEvent event) {
        List copy;
        synchronized (this) {
            // The copy lets listeners add or remove listeners during an event, and it keeps the
            // lock from being held while they run.
            copy = new ArrayList(listeners);
        }
        for (int i = 0; i < copy.size(); i++) {
            ((ContentsChangedListener) copy.get(i)).contentsChanged(event);
        }
    }

    private static CommonLoggerInterface getLog() {
        if (_log == null) {
            // The logger is named after this package.
            _log = LoggerRepository.getLogger(HttpActionProvider.class.getPackage().getName(), null);
        }
        return _log;
    }

    /** A command stored for a view, with the attributes to set on it. */
    private static class StoredCommand {

        final Object viewerKey;

        final DynamicAttributeCommandInterface command;

        /**
         * Values are strings, numbers, booleans, characters, nulls or ActionProviderReferences.
         */
        final Map attributes;

        StoredCommand(Object viewerKey, DynamicAttributeCommandInterface command, Map attributes) {
            this.viewerKey = viewerKey;
            this.command = command;
            this.attributes = attributes;
        }
    }
}
