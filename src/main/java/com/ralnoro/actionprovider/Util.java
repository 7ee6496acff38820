/*
 * Turns actions into request URLs and into HTML for menu bars, popup menus and dropdown menus.
 * generateURL picks one source for the URL: an explicit URL base, a URL template filled by
 * getTemplateMap, the provider's controller URL, or the current request URI. It then appends the
 * command id, the provider name and the visible attribute parameters. Every attribute value passes
 * through getRequestReadyValue, which converts it to a string, optionally percent-encodes it
 * (caching results in a caller-supplied map) and escapes it for JavaScript when asked.
 * writeActionList and writeDropdown write the top-level bar, its popups and the nested submenu
 * tables. They pass settings through an info map keyed by the constants below, and take working
 * maps from ActionProviderMapPool and return them afterwards.
 */
package com.ralnoro.actionprovider;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface2;
import com.ralnoro.servlet.tbeans.html.HTMLConstantsInterface;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.menubar.html.HtmlUtilMenu;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.swing.util.Action;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.transforms.TransformException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds only static members; the writers keep no state of their own between calls, apart from the
 * lazily created logger.
 */
@SASScope
public class Util implements HTMLConstantsInterface {

    static final String RB_KEY = "Util.";

    /**
     * Template placeholder names. getTemplateMap fills a placeholder only when the template's name
     * dictionary contains the same key.
     */
    private static final String CMDID = "CMDID";

    private static final String APNAME = "APNAME";

    /**
     * Used as the literal query parameter names, so a URL built for command 7 of provider "ap"
     * reads "CMDID=7&APNAME=ap".
     */
    private static final String CMDID_EQUAL = CMDID + "=";

    private static final String APNAME_EQUAL = APNAME + "=";

    private static final String DYNAMICATTRS = "DYNAMICATTRS";

    private static final String PARMPREFIX = "PARMPREFIX";

    private static final String BASEURL = "BASEURL";

    // URL to pass AJAX requests to
    private static final String AJAX_CONTROLLER_URL = "AJAX_CONTROLLER_URL";

    private static final String REFERRINGURI = "REFERRINGURI";

    private static final String QUERYSTRING = "QUERYSTRING";

    private static final String CONTEXTPATH = "CONTEXTPATH";

    private static final String VIEWERID = "VIEWERID";

    private static final String REFRESHVIEWERID = "REFRESHVIEWERID";

    /**
     * Keys into the info and attribute maps that the menu writers pass around; ID_MAP holds the
     * pooled map taken in writeActionList.
     */
    private static final String ID_MAP = "ID_MAP";

    private static final String MENUBAR_ID = "MENUBAR_ID";

    private static final String NEXTMENU_ID = "NEXTMENU_ID";

    private static final String PREVIOUSMENU_ID = "PREVIOUSMENU_ID";

    private static final String NEXTMENUITEM_ID = "NEXTMENUITEM_ID";

    private static final String PREVIOUSMENUITEM_ID = "PREVIOUSMENUITEM_ID";

    /**
     * Maps each submenu item to the ActionList that directly contains it; writeDropdown fills it
     * and writeSubMenus drains it.
     */
    private static final String SUBMENU_MAP = "SUBMENU_MAP";

    /**
     * HTML attribute fragments written verbatim into generated tags, each with its own leading
     * space.
     */
    private static final String COLSPAN_2 = " colspan=\"2\"";

    private static final String BORDER = " border=\"0\"";

    /**
     * Public info map keys. When both separator keys are present, SEPARATOR_IMAGE is used, and its
     * value is treated as an image rather than as text.
     */
    public static final String SEPARATOR_IMAGE = "SEPARATOR_IMAGE";

    public static final String SEPARATOR = "SEPARATOR";

    public static final String ACTION_STYLE = "ACTION_STYLE";

    /**
     * The writers test this key for the Boolean.TRUE instance: TRUE selects table cells, anything
     * else selects spans.
     */
    public static final String CONTAINER_WRAPPING = "CONTAINER_WRAPPING";

    public static final String ENCODE_TEXT = "ENCODE_TEXT";

    public static final String DISPLAY_POPUPMENU_INDICATOR = "DISPLAY_POPUPMENU_INDICATOR";

    /**
     * Created on first use by getLog.
     */
    private static CommonLoggerInterface _log;

    /**
     * Characters left unencoded when a value is both encoded and escaped for a script argument.
     */
    public static final BitSet WWW_URL_SCRIPT_ARG_SAFE;

    static {
        // Starts from the form-URL copy set, then adds code points 128 to 255 plus the single
        // quote and the backslash. The quote and backslash therefore stay raw in the encoded value
        // and are then escaped by Strings.escapeForJavaScript in getRequestReadyValue.
        WWW_URL_SCRIPT_ARG_SAFE = new BitSet(256);
        WWW_URL_SCRIPT_ARG_SAFE.or(URLEncoder.WWW_FORM_URL_COPY);
        for (int i = 128; i <= 255; i++) {
            WWW_URL_SCRIPT_ARG_SAFE.set(i);
        }
        WWW_URL_SCRIPT_ARG_SAFE.set('\'');
        WWW_URL_SCRIPT_ARG_SAFE.set('\\');
    }

    /**
     * Same as WWW_URL_SCRIPT_ARG_SAFE but without the 128 to 255 range. getRequestReadyValue picks
     * it based on what ClientInfo reports about the browser.
     */
    public static final BitSet WWW_URL_SCRIPT_ARG_SAFE_IE6;

    static {
        WWW_URL_SCRIPT_ARG_SAFE_IE6 = new BitSet(256);
        WWW_URL_SCRIPT_ARG_SAFE_IE6.or(URLEncoder.WWW_FORM_URL_COPY);
        WWW_URL_SCRIPT_ARG_SAFE_IE6.set('\'');
        WWW_URL_SCRIPT_ARG_SAFE_IE6.set('\\');
    }

    /**
     * Builds the URL without an encoded-values cache.
     */
    public static String generateURL(HttpAction action) {
        return generateURL(action, null);
    }

    /**
     * Returns null for disabled or non-link actions. The URL base comes first, then a template
     * from the action or its viewer, then the provider's controller URL, then the referring URI of
     * the viewer's request. For example, a base of "/app/run?x=1" contains "?", so the parameters
     * are appended starting with "&".
     */
    public static String generateURL(HttpAction action, Map encodedValuesMap) {
        if (!action.isEnabled() || !action.isLink()) {
            return null;
        }
        // Read up front, but used only when the action has neither a URL base nor a template.
        HttpActionProvider httpActionProvider = (HttpActionProvider) action.getActionProvider();
        String controllerURL = null;
        if (httpActionProvider != null) {
            controllerURL = httpActionProvider.getControllerURL();
        }
        StringBuffer anchorBuffer = new StringBuffer(64);
        String URLBase = action.getURLBase();
        if (URLBase == null) {
            SimpleTemplate URLTemplate = getURLTemplate(action);
            if (URLTemplate != null) {
                Map templateMap = getTemplateMap(action, URLTemplate, encodedValuesMap);
                String templateString = URLTemplate.format(templateMap);
                // The formatted string is already built, so the pooled map goes back to the pool
                // before the null check.
                ActionProviderMapPool.returnMap(templateMap);
                // A template that formats to null yields no URL at all.
                if (templateString == null) {
                    return null;
                }
                anchorBuffer.append(templateString);
            } else if (controllerURL != null) {
                anchorBuffer.append(controllerURL);
                appendURLParameters(anchorBuffer, action, controllerURL.indexOf("?") == -1, encodedValuesMap);
            } else {
                // The viewer is assumed to be an HttpActionProviderViewInterface. Without a
                // request there is nothing to build the URL from, so the result is null.
                HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
                HttpServletRequest request = viewer.getRequest();
                if (request == null) {
                    return null;
                }
                anchorBuffer.append(getChainedReferringURI(viewer));
                // Here the parameters always begin with "?", whatever the referring URI contains.
                appendURLParameters(anchorBuffer, action, true, encodedValuesMap);
            }
        } else {
            anchorBuffer.append(URLBase);
            appendURLParameters(anchorBuffer, action, URLBase.indexOf("?") == -1, encodedValuesMap);
        }
        return anchorBuffer.toString();
    }

    /**
     * The action's own template wins. Otherwise the viewer's template is used when the viewer
     * implements URLTemplateViewInterface; in every other case the result is null.
     */
    private static SimpleTemplate getURLTemplate(HttpAction action) {
        SimpleTemplate URLTemplate = action.getURLTemplate();
        if (URLTemplate != null) {
            return URLTemplate;
        }
        HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
        if ((viewer instanceof URLTemplateViewInterface)) {
            URLTemplate = ((URLTemplateViewInterface) viewer).getURLTemplate();
            if (URLTemplate != null) {
                return URLTemplate;
            }
        }
        return null;
    }

    /**
     * Fills the template map without an encoded-values cache.
     */
    @SASScope
    protected static Map getTemplateMap(HttpAction action, SimpleTemplate template) {
        return getTemplateMap(action, template, null);
    }

    /**
     * Returns a pooled map holding only the names the template declares; the caller must give it
     * back to ActionProviderMapPool, as generateURL does. Fixed names are filled first and action
     * attributes fill the rest, then DYNAMICATTRS collects the visible attributes not already
     * used. BASEURL and AJAX_CONTROLLER_URL must be filled before QUERYSTRING, because QUERYSTRING
     * inspects them for "?".
     */
    protected static Map getTemplateMap(HttpAction action, SimpleTemplate template, Map encodedValuesMap) {

        boolean isJavaScript;
        Map templateMap = ActionProviderMapPool.getMap();
        Map parmNames = template.getNameDictionary();
        // A template without a name dictionary produces an empty map.
        if (parmNames != null) {
            String cmdId = null;
            String parameterPrefix = null;
            cmdId = action.getCmdId();
            if (cmdId != null) {
                // The command id goes in as is, with no encoding or escaping.
                if (parmNames.containsKey(CMDID)) {
                    templateMap.put(CMDID, cmdId);
                }
            }

            String pattern = template.getTemplate();
            // Values are JavaScript-escaped when the action asks for it or when the pattern
            // contains "javascript:". The flag is also stored on the action, and writeTopLevelItem
            // later reads it through isScriptActivated.
            isJavaScript = containsJavaScriptCall(pattern);
            boolean escape = action.isEscapeDynamicAttributeValues() ? true : isJavaScript;
            action.setScriptActivated(isJavaScript);

            // Falls back from the action's URL base, to the provider's controller URL, to the
            // referring URI of the viewer's request.
            if (parmNames.containsKey(BASEURL)) {
                String baseURL = action.getURLBase();
                if (baseURL == null) {
                    baseURL = ((HttpActionProvider) action.getActionProvider()).getControllerURL();
                    if (baseURL == null) {
                        baseURL = getChainedReferringURI(action.getViewer());
                    }
                }
                // encode is false here, so the base URL is only converted to a string and, if
                // required, escaped.
                templateMap.put(BASEURL, getRequestReadyValue(baseURL, (HttpActionProviderViewInterface) action.getViewer(), escape, false, encodedValuesMap));
            }

            if (parmNames.containsKey(AJAX_CONTROLLER_URL)) {
                HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
                // Filled only when the viewer supplies an AJAX controller URL; otherwise the key
                // stays absent.
                if (viewer != null && viewer instanceof AJAXControllerURLInterface) {
                    templateMap.put(AJAX_CONTROLLER_URL, getRequestReadyValue(((AJAXControllerURLInterface) viewer).getAJAXControllerURL(),
                            (HttpActionProviderViewInterface) action.getViewer(), escape, false, encodedValuesMap));
                }
            }

            // The AJAX URL is checked before BASEURL to decide the separator. For example, BASEURL
            // "/app/ctl?a=1" gives first=false, so the query starts "&CMDID=". With neither URL
            // present it starts with "?".
            if (parmNames.containsKey(QUERYSTRING)) {
                StringBuffer sb = new StringBuffer();
                boolean first = true;
                if (templateMap.get(AJAX_CONTROLLER_URL) != null) {
                    first = templateMap.get(AJAX_CONTROLLER_URL).toString().indexOf("?") == -1;
                } else if (templateMap.get(BASEURL) != null) {
                    first = templateMap.get(BASEURL).toString().indexOf("?") == -1;
                }
                appendURLParameters(sb, action, first, escape, encodedValuesMap);
                templateMap.put(QUERYSTRING, sb.toString());
            }

            // CONTEXTPATH is filled only when the viewer has a request.
            if (parmNames.containsKey(CONTEXTPATH)) {
                HttpServletRequest request = null;
                HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
                if (viewer != null) {
                    request = viewer.getRequest();
                }
                if (request != null) {
                    templateMap.put(CONTEXTPATH, getRequestReadyValue(request.getContextPath(), (HttpActionProviderViewInterface) action.getViewer(), escape, false,
                            encodedValuesMap));
                }
            }

            // When the viewer is not a TransformationInterface, viewerId stays null, and the key
            // is stored with a null value.
            if (parmNames.containsKey(VIEWERID)) {
                String viewerId = null;
                HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
                if (viewer instanceof TransformationInterface) {
                    viewerId = ((TransformationInterface) viewer).getId();
                }
                templateMap.put(VIEWERID, getRequestReadyValue(viewerId, viewer, escape, false, encodedValuesMap));
            }

            // Uses the end of the viewer's partial-refresh proxy chain rather than the viewer
            // itself.
            if (parmNames.containsKey(REFRESHVIEWERID)) {
                HttpActionProviderViewInterface viewer = (HttpActionProviderViewInterface) action.getViewer();
                String refreshComponentId = getRefreshComponentId(viewer);
                templateMap.put(REFRESHVIEWERID, getRequestReadyValue(refreshComponentId, viewer, escape, false, encodedValuesMap));
            }

            if (parmNames.containsKey(REFERRINGURI)) {
                String referringURI = getChainedReferringURI(action.getViewer());
                templateMap.put(REFERRINGURI, getRequestReadyValue(referringURI, (HttpActionProviderViewInterface) action.getViewer(), escape, false, encodedValuesMap));
            }

            // PARMPREFIX is stored raw, without conversion or escaping.
            HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();
            if (actionProvider != null) {
                parameterPrefix = actionProvider.getParameterPrefix();
                if (parmNames.containsKey(APNAME)) {
                    templateMap.put(APNAME,
                            getRequestReadyValue(actionProvider.getName(), (HttpActionProviderViewInterface) action.getViewer(), escape, false, encodedValuesMap));
                }
                if (parmNames.containsKey(PARMPREFIX)) {
                    templateMap.put(PARMPREFIX, parameterPrefix);
                }
            }

            // Records which template names were filled from action attributes, so DYNAMICATTRS
            // does not repeat them. Each call gets its own list.
            List usedList = getUsedKeyList();
            // Iterates while holding the key set's monitor; this excludes only other code that
            // synchronizes on the same set.
            Set keySet = parmNames.keySet();
            if (keySet != null) {
                synchronized (keySet) {
                    Iterator i = keySet.iterator();
                    while (i.hasNext()) {
                        String next = (String) i.next();
                        // Names already filled above are skipped, so the fixed placeholders take
                        // precedence over attributes with the same name.
                        if (!templateMap.containsKey(next)) {
                            try {
                                // Throws NoSuchElementException for names the action lacks; the
                                // catch below treats that as "leave the placeholder unset".
                                Object actionValue = action.getAttribute(next);
                                if (actionValue != null) {
                                    boolean encode = false;
                                    AttributeDescriptorInterface adi = action.getAttributeDescriptor(next);
                                    if (adi != null) {
                                        // ENCODE is compared by identity with Boolean.TRUE, so
                                        // only that instance turns encoding on.
                                        encode = (adi.getSupplementalProperty("ENCODE") == Boolean.TRUE) ? true : false;
                                    }
                                    templateMap.put(next, getRequestReadyValue(actionValue, (HttpActionProviderViewInterface) action.getViewer(), escape, encode, encodedValuesMap));
                                    // Recorded so that the DYNAMICATTRS text below does not repeat
                                    // this attribute.
                                    usedList.add(next);
                                }
                            } catch (NoSuchElementException nsee) {
                                // ok - an action doesnt need to have all the attributes of other actions
                            }
                        }
                    }
                }
                // The key is left out when no further visible attributes remain.
                if (parmNames.containsKey(DYNAMICATTRS)) {
                    StringBuffer sb = new StringBuffer();
                    // With first=true and a used list, the first pair gets neither "?" nor "&",
                    // giving text such as "a=1&b=2"; the template decides what precedes it.
                    String dynamicAttrs = getVisibleCommandParameters(action, true, usedList, escape, sb, encodedValuesMap);
                    if (dynamicAttrs != null && dynamicAttrs.length() > 0) {
                        templateMap.put(DYNAMICATTRS, dynamicAttrs);
                    }
                }
            }
        }

        return templateMap;
    }

    /**
     * Case-insensitive scan for "javascript:". The bound i + 11 <= numChars keeps indexes i
     * through i+10 inside the array. "JavaScript:go()" matches at i=0; "javascript :" does not,
     * because the colon must follow directly.
     */
    private static boolean containsJavaScriptCall(String s) {

        // Skip if no string is supplied
        if (s == null) {
            return false;
        }

        // Create character array out of string
        char[] chars = s.toCharArray();

        // Get size of character array
        int numChars = chars.length;

        // Determine if string contains "javascript:" command
        for (int i = 0; i < numChars && i + 11 <= numChars; i++) {

            // Check for J or j
            char currentChar = chars[i];
            if (chars[i] == 'j' || chars[i] == 'J') {

                // Check for a or A
                if (chars[i + 1] == 'a' || chars[i + 1] == 'A') {

                    // Check for v or V
                    if (chars[i + 2] == 'v' || chars[i + 2] == 'V') {

                        // Check for a or A
                        if (chars[i + 3] == 'a' || chars[i + 3] == 'A') {

                            // Check for s or S
                            if (chars[i + 4] == 's' || chars[i + 4] == 'S') {

                                // Check for c or C
                                if (chars[i + 5] == 'c' || chars[i + 5] == 'C') {

                                    // Check for r or R
                                    if (chars[i + 6] == 'r' || chars[i + 6] == 'R') {

                                        // Check for i or I
                                        if (chars[i + 7] == 'i' || chars[i + 7] == 'I') {

                                            // Check for p or P
                                            if (chars[i + 8] == 'p' || chars[i + 8] == 'P') {

                                                // Check for t or T
                                                if (chars[i + 9] == 't' || chars[i + 9] == 'T') {
                                                    // Only a colon directly after the eleventh character
                                                    // position completes the match.
                                                    if (chars[i + 10] == ':') {
                                                        return true;
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the request's context path, both percent-encoded and JavaScript-escaped, using the
     * provider's encoded-values cache for this viewer. Returns null when there is no viewer or no
     * request.
     */
    @SASScope
    public static String getContextPath(HttpActionProviderViewInterface viewer) {

        HttpServletRequest request = null;
        if (viewer != null) {
            request = viewer.getRequest();
        }
        Map encodedValuesMap = null;
        HttpActionProvider ap = viewer != null ? viewer.getActionProvider() : null;
        if (ap != null) {
            encodedValuesMap = ap.getEncodedValuesMap(viewer);
        }
        if (request != null) {
            return getRequestReadyValue(request.getContextPath(), viewer, true, true, encodedValuesMap);
        }
        return null;
    }

    /**
     * Builds the parameters without an encoded-values cache.
     */
    public static String getURLParameters(HttpAction action, boolean first) {
        return getURLParameters(action, first, null);
    }

    /**
     * External actions get only their visible attributes, and first decides whether a "?" leads.
     * Internal actions get "?" or "&", then CMDID and APNAME, then each attribute preceded by "&".
     * For example, first=true, cmdId "7", provider "ap" and one attribute x=1 give
     * "?CMDID=7&APNAME=ap&x=1". Returns null for an internal action lacking a command id or a
     * provider.
     */
    public static String getURLParameters(HttpAction action, boolean first, Map encodedValuesMap) {
        String cmdId = action.getCmdId();
        HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();
        if (action.isExternal()) {
            return getVisibleCommandParameters(action, first, encodedValuesMap);
        }
        if (cmdId != null && actionProvider != null) {
            StringBuffer sb = new StringBuffer(first ? "?" : "&");
            sb.append(CMDID_EQUAL).append(cmdId).append("&");
            sb.append(APNAME_EQUAL).append(actionProvider.getName());
            // Passing first=false makes each attribute start with "&"; the return value is ignored
            // because the text lands in sb.
            getVisibleCommandParameters(action, false, null, false, sb, encodedValuesMap);
            return sb.toString();
        }
        return null;
    }

    /**
     * Appends without JavaScript escaping.
     */
    public static void appendURLParameters(StringBuffer sb, HttpAction action, boolean first, Map encodedValuesMap) {
        appendURLParameters(sb, action, first, false, encodedValuesMap);
    }

    /**
     * Works like getURLParameters but appends into sb, and writes one name=value pair per element
     * of a List-valued attribute. A null buffer makes it a no-op.
     */
    @SASScope
    public static void appendURLParameters(StringBuffer sb, HttpAction action, boolean first, boolean escape, Map encodedValuesMap) {
        if (sb != null) {
            String cmdId = action.getCmdId();
            HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();
            if (action.isExternal()) {
                appendVisibleCommandParameters(sb, action, first, null, escape, encodedValuesMap);
            } else if (cmdId != null && actionProvider != null) {
                sb.append(first ? "?" : "&"); //$NON-NLS-1$ //$NON-NLS-2$
                sb.append(CMDID_EQUAL).append(cmdId).append("&"); //$NON-NLS-1$
                sb.append(APNAME_EQUAL).append(actionProvider.getName());
                appendVisibleCommandParameters(sb, action, false, null, escape, encodedValuesMap);
            }
        }
    }

    /**
     * Builds the parameters with no used list, no escaping and a fresh buffer.
     */
    public static String getVisibleCommandParameters(HttpAction action, boolean first) {
        return getVisibleCommandParameters(action, first, null, false, null, null);
    }

    public static String getVisibleCommandParameters(HttpAction action, boolean first, Map encodedValuesMap) {
        return getVisibleCommandParameters(action, first, null, false, null, encodedValuesMap);
    }

    /**
     * Selects descriptors that are visible and whose COMMAND or EXTERNAL property is not
     * Boolean.FALSE. It skips names among the action keys or in usedList. Each pair is named by
     * the default-locale label when one exists, otherwise by the attribute name. The whole buffer,
     * including any text the caller put there, is returned, or null when it is empty.
     */
    private static String getVisibleCommandParameters(HttpAction action, boolean firstArg, Collection usedList, boolean escape, StringBuffer sb, Map encodedValuesMap) {
        if (sb == null) {
            sb = new StringBuffer();
        }
        String parameterPrefix = null;
        HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();
        if (actionProvider != null && !action.isExternal()) {
            parameterPrefix = actionProvider.getParameterPrefix();
        }
        // put any dynamic attributes on the end of the URL
        List currentDescriptors = action.getCurrentAttributeDescriptors();
        boolean first = firstArg;
        if (currentDescriptors != null) {
            int size = currentDescriptors.size();
            for (int i = 0; i < size; i++) {
                AttributeDescriptorInterface attributeDescriptor = (AttributeDescriptorInterface) currentDescriptors.get(i);
                // The test fails only when both COMMAND and EXTERNAL are Boolean.FALSE.
                if (attributeDescriptor.isVisible() && ((attributeDescriptor.getSupplementalProperty("COMMAND") != Boolean.FALSE)
                        || (attributeDescriptor.getSupplementalProperty("EXTERNAL") != Boolean.FALSE))) {
                    String attrName = attributeDescriptor.getName();
                    if (!action.listActionKeys().contains(attrName) && ((usedList == null) || !usedList.contains(attrName))) {
                        boolean encode = (attributeDescriptor.getSupplementalProperty("ENCODE") == Boolean.TRUE) ? true : false;

                        // A List value is converted to a single string here, unlike
                        // appendVisibleCommandParameters, which splits it into one pair per
                        // element.
                        String requestValue = getRequestReadyValue(action.getAttribute(attrName), (HttpActionProviderViewInterface) action.getViewer(), escape, encode, encodedValuesMap);
                        if (requestValue != null) {
                            String attrLabel = attributeDescriptor.getLabel(Locale.getDefault());
                            if (first) {
                                // When a used list is given, the output fills a template
                                // placeholder, so no "?" is written; first only suppresses the "&"
                                // on the first pair.
                                if (usedList == null) {
                                    sb.append("?"); //$NON-NLS-1$
                                }
                                first = false;
                            } else {
                                sb.append("&"); //$NON-NLS-1$
                            }
                            // The provider's prefix is added only for internal actions, and only
                            // when the descriptor's EXTERNAL property is exactly Boolean.FALSE.
                            if (parameterPrefix != null && !action.isExternal() && attributeDescriptor.getSupplementalProperty("EXTERNAL") == Boolean.FALSE) {
                                sb.append(parameterPrefix);
                            }
                            sb.append(attrLabel != null ? attrLabel : attrName).append("=").append(requestValue); //$NON-NLS-1$
                        }
                    }
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Uses the same selection rules as getVisibleCommandParameters but appends to sb. List values
     * go to addMultipleParameterValues, and the first flag is cleared only when that call actually
     * wrote something.
     */
    private static void appendVisibleCommandParameters(StringBuffer sb, HttpAction action, boolean firstArg, Collection usedList, boolean escape, Map encodedValuesMap) {

        String parameterPrefix = null;
        HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();
        if (actionProvider != null && !action.isExternal()) {
            parameterPrefix = actionProvider.getParameterPrefix();
        }
        // put any dynamic attributes on the end of the URL
        List currentDescriptors = action.getCurrentAttributeDescriptors();
        boolean first = firstArg;
        if (currentDescriptors != null) {
            int size = currentDescriptors.size();
            for (int i = 0; i < size; i++) {
                AttributeDescriptorInterface attributeDescriptor = (AttributeDescriptorInterface) currentDescriptors.get(i);
                if (attributeDescriptor.isVisible() && ((attributeDescriptor.getSupplementalProperty("COMMAND") != Boolean.FALSE)
                        || (attributeDescriptor.getSupplementalProperty("EXTERNAL") != Boolean.FALSE))) {
                    String attrName = attributeDescriptor.getName();
                    if (!action.listActionKeys().contains(attrName) && ((usedList == null) || !usedList.contains(attrName))) {

                        Object attrValue = action.getAttribute(attrName);
                        // For example, attribute "id" holding ["a","b"] with first=false appends
                        // "&id=a&id=b".
                        if (attrValue instanceof List) {
                            boolean updated = addMultipleParameterValues(sb, attrName, (List) attrValue, action, attributeDescriptor, first, escape, encodedValuesMap, usedList, parameterPrefix);
                            if (first && updated) {
                                first = false;
                            }
                        } else {
                            boolean encode = (attributeDescriptor.getSupplementalProperty("ENCODE") == Boolean.TRUE) ? true : false;

                            String requestValue = getRequestReadyValue(attrValue, (HttpActionProviderViewInterface) action.getViewer(), escape, encode, encodedValuesMap);
                            if (requestValue != null) {
                                String attrLabel = attributeDescriptor.getLabel(Locale.getDefault());
                                if (first) {
                                    if (usedList == null) {
                                        sb.append("?");
                                    }
                                    first = false;
                                } else {
                                    sb.append("&");
                                }
                                if (parameterPrefix != null && !action.isExternal() && attributeDescriptor.getSupplementalProperty("EXTERNAL") == Boolean.FALSE) {
                                    sb.append(parameterPrefix);
                                }
                                sb.append(attrLabel != null ? attrLabel : attrName).append("=").append(requestValue); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one pair per element that converts to a non-null string, skipping null results
     * without a separator. Returns whether anything was written, so the caller knows whether its
     * own first flag is used up. The local first flag affects only this list.
     */
    private static boolean addMultipleParameterValues(StringBuffer sb, String attrName, List attrValues, HttpAction action, AttributeDescriptorInterface attributeDescriptor, boolean first, boolean escape, Map encodedValuesMap, Collection usedList, String parameterPrefix) {

        boolean bufferUpdated = false;
        boolean encode = (attributeDescriptor.getSupplementalProperty("ENCODE") == Boolean.TRUE) ? true : false;

        int numAttrValues = attrValues.size();
        for (int i = 0; i < numAttrValues; i++) {

            // Get next attribute
            Object attrValue = attrValues.get(i);

            // Prepare attribute to be included as a request parameter
            String requestValue = getRequestReadyValue(attrValue, (HttpActionProviderViewInterface) action.getViewer(), escape, encode, encodedValuesMap);

            // If the attribute is not null then add to buffer
            if (requestValue != null) {

                bufferUpdated = true;
                String attrLabel = attributeDescriptor.getLabel(Locale.getDefault());
                if (first) {
                    if (usedList == null) {
                        sb.append("?"); //$NON-NLS-1$
                    }
                    first = false;
                } else {
                    sb.append("&"); //$NON-NLS-1$
                }
                if (parameterPrefix != null && !action.isExternal() && attributeDescriptor.getSupplementalProperty("EXTERNAL") == Boolean.FALSE) {
                    sb.append(parameterPrefix);
                }
                sb.append(attrLabel != null ? attrLabel : attrName).append("=").append(requestValue); //$NON-NLS-1$
            }
        }
        return bufferUpdated;
    }

    /**
     * Converts the value with the shared to-string transforms; a transform failure is logged and
     * yields null. When encode is set, it looks in encodedValuesMap first, otherwise
     * percent-encodes with a character set chosen by escape and by the browser, then caches the
     * result. Finally it JavaScript-escapes when escape is set. The cache key is the plain string,
     * and the cached value is the encoded form before escaping.
     */
    private static String getRequestReadyValue(Object attrValue, HttpActionProviderViewInterface viewer, boolean escape, boolean encode, Map encodedValuesMap) {

        if (attrValue == null) {
            return null;
        }
        String stringPropertyValue = null;
        try {
            stringPropertyValue = (String) com.ralnoro.actionprovider.BaseUtil.getToStringTransforms().transform(attrValue, String.class);
        } catch (TransformException te) {
            getLog().warn(te.getMessage());
        }
        // A value with no string form produces no parameter at all.
        if (stringPropertyValue == null) {
            return null;
        }
        String requestReadyValue = null;
        try {
            if (encode) {
                if (encodedValuesMap != null) {
                    // A cache hit skips the request lookup and the encoding.
                    requestReadyValue = (String) encodedValuesMap.get(stringPropertyValue);
                }
                if (requestReadyValue == null) {

                    HttpServletRequest request = null;
                    // The request comes only from a BaseTransformation viewer; otherwise it stays
                    // null.
                    if (viewer != null && viewer instanceof BaseTransformation) {
                        request = ((BaseTransformation) viewer).getRequest();
                    }
                    boolean ie6Escape = false;
                    // The browser is checked only when escaping.
                    if (escape && request != null) {
                        ClientInfo clientInfo = new ClientInfo(request);
                        if (clientInfo.isInternetExplorer()) {
                            String version = clientInfo.getBrowserVersion();
                            // && binds tighter than ||, so this means: (a non-null version
                            // starting with "6") or isIE11Plus.
                            if (version != null && version.startsWith("6") || clientInfo.isIE11Plus()) {
                                ie6Escape = true;
                            }
                        }
                    }
                    // Without escape the form-URL set is used. With escape,
                    // WWW_URL_SCRIPT_ARG_SAFE is used, or WWW_URL_SCRIPT_ARG_SAFE_IE6 when the
                    // browser test above matched, and in that case the last argument is null.
                    requestReadyValue = URLEncoder.encodeURLBasedOnSet(!escape ? URLEncoder.WWW_FORM_URL_COPY : (!ie6Escape ? WWW_URL_SCRIPT_ARG_SAFE : WWW_URL_SCRIPT_ARG_SAFE_IE6),
                            stringPropertyValue, com.ralnoro.servlet.util.BaseUtil.getInputCharacterEncoding(request), ie6Escape ? null : com.ralnoro.servlet.util.BaseUtil.getInputCharacterEncoding(request));
                    if (encodedValuesMap != null) {
                        // Compared by reference: an entry is stored unless the encoder handed back
                        // the very same String object it was given.
                        if (requestReadyValue != stringPropertyValue) {
                            encodedValuesMap.put(stringPropertyValue, requestReadyValue);
                        }
                    }
                }
            } else {
                requestReadyValue = stringPropertyValue;
            }
            if (escape) {
                // Escaping applies to encoded, cached and unencoded values alike.
                requestReadyValue = Strings.escapeForJavaScript(requestReadyValue);
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is logged, and whatever value was reached so far is returned.
            getLog().error(e.getMessage(), e);
        }
        return requestReadyValue;
    }

    /**
     * Returns a new empty list for each template build, so concurrent builds do not share it.
     */
    private static List getUsedKeyList() {
        return new ArrayList(7);
    }

    /**
     * Writes the script includes, opens a table or span container, writes the items, closes the
     * container, then writes a popup menu for each enabled, non-empty sub list. Writes nothing for
     * a null or empty list or a null info map. May set CONTAINER_WRAPPING to TRUE in infoMap and
     * stores the pooled id map under ID_MAP.
     */
    public static void writeActionList(ActionList actionList, PrintWriter out, Map infoMap) {

        if (actionList == null || actionList.isEmpty() || infoMap == null) {
            return;
        }

        try {
            // The menu bar, popup menu and modal selector scripts are included using the request
            // stored under "REQUEST".
            JavaScriptIncludeHandler.writeIncludes(out, "MENUBAR", (HttpServletRequest) infoMap.get("REQUEST"));
            JavaScriptIncludeHandler.writeIncludes(out, "POPUPMENU", (HttpServletRequest) infoMap.get("REQUEST"));
            JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", (HttpServletRequest) infoMap.get("REQUEST"));
        } catch (IOException ioe) {
            getLog().error(ioe.getMessage(), ioe);
        }

        // If container wrapping hasn't been set by the transformer then check for list attribute
        Boolean wrap = (Boolean) infoMap.get(CONTAINER_WRAPPING);
        // The list's own wrapping setting turns wrapping on when the info map has no value or
        // FALSE. The info map is updated so that writeActionListItems and writeTopLevelItem see
        // the same choice.
        if ((wrap == null || wrap == Boolean.FALSE) && actionList.isContainerWrappingEnabled()) {

            wrap = Boolean.TRUE;
            infoMap.put(CONTAINER_WRAPPING, Boolean.TRUE);
        }
        if (wrap != null && wrap == Boolean.TRUE) {
            // The choice here must match the closing tags written after the items.
            HtmlUtilMenu.writeTopLevelTableStart(out, (String) infoMap.get("STYLE_CLASS_PREFIX"), (Map) actionList.getValue("StyleMap"), true);
        } else {
            HtmlUtilMenu.writeTopLevelSpanStart(out, (String) infoMap.get("STYLE_CLASS_PREFIX"), (Map) actionList.getValue("StyleMap"), false);
        }

        Map idMap = ActionProviderMapPool.getMap();
        infoMap.put(ID_MAP, idMap);
        List actions = actionList.getActions();
        // Leading and trailing separators are trimmed. For example, [SEP, a, SEP, b, SEP] gives
        // end 3 and begin 1, so a, SEP and b are written.
        int endIndex = Util.getEndIndex(actions);
        int beginIndex = Util.getBeginIndex(actions, endIndex);

        writeActionListItems(out, actions, infoMap, beginIndex, endIndex);

        if (wrap != null && wrap == Boolean.TRUE) {
            out.println("</tr></table>");
        } else {
            out.println("</span>");
        }

        // write the popup menus of the enabled, non-empty sub lists
        String nextMenuId = null;
        String previousMenuId = null;
        HttpServletRequest request = (HttpServletRequest) infoMap.get("REQUEST");
        // Popups are written after the bar. Before each one, the ids of its neighbours are put
        // under NEXTMENU_ID and PREVIOUSMENU_ID, overwriting the values set for the previous list.
        for (int i = beginIndex; i <= endIndex; i++) {

            Object obj = actions.get(i);
            if (obj instanceof Action) {
                Action action = (Action) obj;
                if (action.isEnabled() && (action instanceof ActionList)) {

                    if (isValidMenu((ActionList) action, request, infoMap)) {
                        // The next search runs from i+1 to the end, then wraps to the start; the
                        // previous search runs from i-1 down to 0, then wraps from the end.
                        nextMenuId = getNextValidAction(actions, i + 1, endIndex);
                        previousMenuId = getPreviousValidAction(actions, i - 1, 0);
                        infoMap.put(NEXTMENU_ID, nextMenuId);
                        infoMap.put(PREVIOUSMENU_ID, previousMenuId);
                        writePopupMenu(out, (ActionList) action, infoMap);
                    }
                }
            }
        }
        // Returns the pooled map taken at the start of the method.
        ActionProviderMapPool.returnMap(idMap);
    }

    /**
     * Writes a configured divider between consecutive items, and a "|" divider for each
     * ActionList.SEPARATOR; runs of separators collapse to one "|". For example, with SEPARATOR
     * "·" and items [a, SEP, b], the output is a · | · b, because the configured divider precedes
     * the separator entry as well.
     */
    private static void writeActionListItems(PrintWriter out, List actions, Map infoMap, int beginIndex, int endIndex) {

        // Following code adds the various menu items
        boolean lastItemASeparator = false;
        String styleClassPrefix = (String) infoMap.get("STYLE_CLASS_PREFIX");
        if (styleClassPrefix == null) {
            styleClassPrefix = "";
        }

        boolean separatorImage = false;
        String separatorString = (String) infoMap.get(SEPARATOR_IMAGE);
        if (separatorString == null) {
            separatorString = (String) infoMap.get(SEPARATOR);
        } else {
            separatorImage = true;
        }

        Boolean wrap = (Boolean) infoMap.get(CONTAINER_WRAPPING);
        for (int i = beginIndex; i <= endIndex; i++) {

            /*
             * Only write a separator between items!
             */
            if (i > beginIndex) {
                // A null or empty configured separator writes no divider between items.
                if (separatorString != null) {
                    if (separatorString.length() > 0) {
                        if (wrap != null && wrap == Boolean.TRUE) {
                            if (!separatorImage) {
                                HtmlUtilMenu.writeTDDivider(out, styleClassPrefix, null, separatorString);
                            } else {
                                HtmlUtilMenu.writeTDSeparatorImage(out, styleClassPrefix, null, separatorString);
                            }
                        } else {
                            if (!separatorImage) {
                                HtmlUtilMenu.writeSpanDivider(out, styleClassPrefix, null, separatorString);
                            } else {
                                HtmlUtilMenu.writeSpanSeparatorImage(out, styleClassPrefix, null, separatorString);
                            }
                        }
                    }
                }
            }

            Object action = actions.get(i);
            // A second separator in a row falls to the else branch. It is not an Action, so
            // nothing is written, and lastItemASeparator stays true.
            if (action == ActionList.SEPARATOR && !lastItemASeparator) {
                // have a vertical bar divide the menu items
                if (wrap != null && wrap == Boolean.TRUE) {
                    HtmlUtilMenu.writeTDDivider(out, styleClassPrefix, null, "|");
                } else {
                    HtmlUtilMenu.writeSpanDivider(out, styleClassPrefix, null, "|");
                }
                lastItemASeparator = true;
            } else {
                String nextMenuId = getNextValidAction(actions, i + 1, endIndex);
                String previousMenuId = getPreviousValidAction(actions, i - 1, 0);
                if (action instanceof Action) {
                    Util.writeTopLevelItem(out, (Action) action, infoMap, nextMenuId, previousMenuId);
                    lastItemASeparator = false;
                }
            }
        }
    }

    /**
     * Writes one top-level cell, a td when wrapping or a span otherwise, with its id, style class
     * and handlers, then an optional anchor, the image and label, and a popup arrow for non-empty
     * lists. The action style goes on the cell when there is no anchor and on the anchor
     * otherwise.
     */
    private static void writeTopLevelItem(PrintWriter out, Action action, Map infoMap, String nextMenuId, String previousMenuId) {

        if (action == null) {
            return;
        }

        boolean enabled = action.isEnabled();

        // Wrapping counts only when the value is the Boolean.TRUE instance.
        boolean wrapping = infoMap.containsKey(CONTAINER_WRAPPING) && infoMap.get(CONTAINER_WRAPPING) != null && ((Boolean) infoMap.get(CONTAINER_WRAPPING) == Boolean.TRUE);

        boolean encodeText = false;
        if (infoMap.containsKey(ENCODE_TEXT) && infoMap.get(ENCODE_TEXT) != null) {
            encodeText = ((Boolean) infoMap.get(ENCODE_TEXT) == Boolean.TRUE) ? true : false;
        }

        String styleClassPrefix = (String) infoMap.get("STYLE_CLASS_PREFIX");
        if (styleClassPrefix == null) {
            styleClassPrefix = "";
        }

        // getTagId creates and stores an id when the action has none, so the context-menu handler
        // and the popup written later use the same id.
        String tagId = getTagId(action);
        String actionStyle = null;

        if (action.getValue(ACTION_STYLE) != null && !"".equals(action.getValue(ACTION_STYLE))) {
            actionStyle = (String) action.getValue(ACTION_STYLE);
        }

        HttpServletRequest request = (HttpServletRequest) infoMap.get("REQUEST");
        // The href gets escaped ampersands, while the style class computed below uses the raw URL.
        String url = com.ralnoro.servlet.util.BaseUtil.escapeUrlAmpersands((String) action.getValue("URL"));
        boolean isSelector = action instanceof SelectorAction;
        boolean isList = action instanceof ActionList;
        int count = isList ? ((ActionList) action).size() : 0;
        boolean isDefaultURLSuppressed = isSelector && ((SelectorAction) action).isDefaultURLSuppressed();
        boolean anchorNeeded = isAnchorNeeded(action, request, infoMap);

        if (wrapping) {
            out.print("<td");
            // A style attribute is written on the td only for a label without an image.
            if (getImage(action) == null) {
                if (getLabel(action, encodeText) != null) {
                    if (actionStyle != null && !anchorNeeded) {
                        out.print(" style=\"vertical-align:middle;" + actionStyle + "\"");
                    } else {
                        out.print(" style=\"vertical-align:middle\"");
                    }
                }
            }
        } else {
            out.print("<span");
            if (actionStyle != null && !anchorNeeded) {
                HtmlUtil.writeStyle(out, actionStyle);
            }
        }
        HtmlUtil.writeMultiPartId(out, tagId, null);

        HtmlUtil.writeStyleClass(out, styleClassPrefix, HtmlUtilMenu.getDependentStyleClass((Map) action.getValue("StyleMap"), (String) action.getValue("URL"),
                enabled, true));

        if (enabled) {
            if (!wrapping) {
                // Right-click lists get a tab stop on the span itself. In table mode the label
                // span gets the tab stop instead, through the addTabIndex argument further down.
                if (isRightClickContextMenu(action, request, infoMap)) {
                    out.println(" tabindex=\"0\"");
                }
            }

            // right-click menus open through the setup script written with the popup menu
            if (isRightClickContextMenu(action, request, infoMap) && isValidMenu(action, request, infoMap)) {
                // The handler calls the function that writePopupMenu defines under the name tagId
                // + "_ContextMenu_Setup".
                out.println(" oncontextmenu=\"" + getTagId(action) + "_ContextMenu_Setup(event);\"");
            }

            String currentImage = (String) action.getValue("SmallIconName");
            // Rollover handlers are written only when both the normal and the rollover icon names
            // exist.
            if (currentImage != null) {
                String rolloverImage = (String) action.getValue("RolloverIconName");
                if (rolloverImage != null) {
                    out.println();
                    HtmlUtil.writeOnMouseOver(out, tagId, null, rolloverImage);
                    out.println();
                    HtmlUtil.writeOnMouseOut(out, tagId, null, currentImage);
                }
            }
        }
        out.println(">");

        // Clearing ShortDescription changes the action itself, so getTitle returns "" for it from
        // then on while it is enabled.
        if (isList) {
            if (count < 1) {
                // an empty list gets no tooltip
                action.putValue("ShortDescription", null);
            }
        }

        if (anchorNeeded) {
            HtmlUtil.writeStartAnchorTag(out, tagId);

            // getTemplateMap sets this flag when the URL template contains "javascript:".
            boolean scriptActivated = action instanceof HttpAction ? ((HttpAction) action).isScriptActivated() : false;

            // An enabled selector that keeps its default URL gets a void href; its real URL goes
            // to the open-selector script written below.
            HtmlUtil.writeCommonAnchorAttributes2(out, (isSelector && !isDefaultURLSuppressed) ? "javascript: void 0;" : getCurrentURL(url, enabled, isSelector, isDefaultURLSuppressed, isList, count),
                    (String) action.getValue("Target"), scriptActivated);

            if (actionStyle != null) {
                HtmlUtil.writeStyle(out, actionStyle);
            }

            if (isSelector) {
                SelectorAction selectorAction = (SelectorAction) action;
                if (!selectorAction.isDefaultURLSuppressed()) {

                    String target = (String) action.getValue("Target");
                    int height = selectorAction.getSelectorHeight();
                    int width = selectorAction.getSelectorWidth();
                    boolean modal = selectorAction.isModal();

                    HtmlUtilMenu.writeOpenExternalSelectorScriptBegin(out, url, height, width, 0);
                    HtmlUtil.writeTargetScriptAttr(out, target, request);
                    HtmlUtilMenu.writeModalScriptAttr(out, modal);
                    HtmlUtilMenu.writeOpenExternalSelectorScriptEnd(out, tagId);
                }
            }

            // Writes the title and the enabled state, then closes the anchor start tag.
            HtmlUtil.writeSimpleCommonProperties(out, getTitle(action), enabled);
            out.print(">");
        }

        // In table mode, enabled right-click lists get their tab stop on the label, matching the
        // span-mode tab stop written earlier.
        Util.writeImageAndLabel(out, action, tagId, anchorNeeded, encodeText, (enabled && wrapping && isRightClickContextMenu(action, request, infoMap)) ? true : false);

        if (isList && count > 0) {
            // The list's viewer request replaces the info map request when the viewer can supply
            // one.
            Object viewerObj = ((ActionList) action).getViewer();
            if (viewerObj != null && viewerObj instanceof HttpActionProviderViewInterface) {
                request = ((HttpActionProviderViewInterface) viewerObj).getRequest();
            }
            // popup indicator icon should not be displayed on table column header menu
            if (request != null && !(viewerObj instanceof AbstractBaseTableView) && action.getValue(DISPLAY_POPUPMENU_INDICATOR) != Boolean.FALSE) {
                ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
                out.print("<img border=\"0\" src=\"");
                out.print(cpm.getImageURI("Menu_Down_Arrow"));
                out.print("\"></img>");
            }
        }

        // In table mode a newline is written before "</a>".
        if (anchorNeeded) {
            if (wrapping) {
                out.print("\n");
            }
            out.print("</a>");
        }
        if (wrapping) {
            out.println("</td>");
        } else {
            out.println("</span>");
        }
    }

    /**
     * Builds a PopupMenu with the id tagId + "_ContextMenu" over an adapter of the list. Unless
     * the launch event is "oncontextmenu", the menu is attached to the list's element and written
     * out. Otherwise a script is written that defines window.<tagId>_ContextMenu_Setup, which sets
     * the menu up and shows it at the event; writeTopLevelItem wires that function to
     * oncontextmenu.
     */
    @SASScope
    public static void writePopupMenu(PrintWriter out, ActionList actions, Map infoMap) {

        HttpServletRequest request = (HttpServletRequest) infoMap.get("REQUEST");

        PopupMenu popup = new PopupMenu();
        popup.setId(getTagId(actions) + "_ContextMenu");
        popup.setRequest(request);
        popup.setModel(new ActionListToPopupMenuModelAdapter(actions, request));

        String launchEvent = getPopupMenuLaunchEvent(request, actions, infoMap);

        if (!isRightClickContextMenu(actions, request, infoMap)) {
            popup.attachTo(getTagId(actions), null, launchEvent);

            try {
                popup.write(out);
            } catch (IOException e) {
                // A write failure is logged and the rest of the page continues.
                getLog().error(e.getMessage(), e);
            }

        } else {
            out.println(JavaScriptIncludeHandler.getStartScript());
            out.println("window." + getTagId(actions) + "_ContextMenu_Setup = function(event){");
            popup.writeJavaScriptCustomScriptBlock(out);
            out.println(popup.getId() + ".show(event,null);");
            out.println("};");
            out.println(JavaScriptIncludeHandler.getEndScript());
        }
    }

    /**
     * The list's own POPUPMENU_LAUNCH_EVENT value comes first, then the info map's, then the
     * component property default for the request.
     */
    private static String getPopupMenuLaunchEvent(HttpServletRequest request, ActionList actionList, Map infoMap) {
        // first up check the action list for the POPUPMENU_LAUNCH_EVENT attribute
        String launchEventOverride = (String) actionList.getValue("POPUPMENU_LAUNCH_EVENT");
        launchEventOverride = launchEventOverride != null ? launchEventOverride : (String) infoMap.get("POPUPMENU_LAUNCH_EVENT");
        ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
        String launchEvent = launchEventOverride != null ? launchEventOverride : cpm.getContextMenuLaunchEvent();
        return launchEvent;
    }

    /**
     * Writes the image and label with encodeText true.
     */
    public static void writeImageAndLabel(PrintWriter out, Action action, String tagId, boolean anchorNeeded) {
        writeImageAndLabel(out, action, tagId, anchorNeeded, true);
    }

    public static void writeImageAndLabel(PrintWriter out, Action action, String tagId, boolean anchorNeeded, boolean encodeText) {
        writeImageAndLabel(out, action, tagId, anchorNeeded, true, false);
    }

    /**
     * Writes the image alone, the label alone, or both in the order getAlignment gives; it writes
     * nothing when both are null. The label span carries the title only without an anchor, since
     * the anchor already has it. addTabIndex adds tab index "0" to the label span.
     */
    @SASScope
    public static void writeImageAndLabel(PrintWriter out, Action action, String tagId, boolean anchorNeeded, boolean encodeText, boolean addTabIndex) {
        String currentImage = getImage(action);
        String label = getLabel(action, encodeText);
        String title = getTitle(action);

        if (label == null && currentImage != null) {
            HtmlUtil.writeImageTag(out, null, currentImage, getAltText(action), title, tagId, BORDER);
        } else if (currentImage != null && label != null) {
            // LEFT puts the image before the label.
            if (Util.getAlignment(action) == BaseButton.LEFT) {
                HtmlUtil.writeImageTag(out, null, currentImage, getAltText(action), title, tagId, BORDER);
                HtmlUtil.writeSpanLabel(out, tagId, anchorNeeded ? null : title, label, addTabIndex ? "0" : null);
            } else {
                HtmlUtil.writeSpanLabel(out, tagId, anchorNeeded ? null : title, label, addTabIndex ? "0" : null);
                HtmlUtil.writeImageTag(out, null, currentImage, getAltText(action), title, tagId, BORDER);
            }
        } else if (label != null) {
            HtmlUtil.writeSpanLabel(out, tagId, anchorNeeded ? null : title, label, addTabIndex ? "0" : null);
        }
    }

    /**
     * Returns the index of the last non-separator entry, or -1 when the list is empty or holds
     * only separators, so the callers' loops then run zero times.
     */
    private static int getEndIndex(List actions) {
        int endIndex = actions.size() - 1;
        while (endIndex >= 0 && actions.get(endIndex) == ActionList.SEPARATOR) {
            endIndex--;
        }
        return endIndex;
    }

    /**
     * Stops at endIndex, so for an all-separator list it returns 0 with an end of -1.
     */
    private static int getBeginIndex(List actions, int endIndex) {
        int beginIndex = 0;
        while (beginIndex <= endIndex && actions.get(beginIndex) == ActionList.SEPARATOR) {
            beginIndex++;
        }
        return beginIndex;
    }

    /**
     * Maps text alignment to the image side. "SwingConstants.LEFT" or "SwingConstants.LEADING"
     * puts the text first and the image to the RIGHT; any other value, including null, puts the
     * image on the LEFT.
     */
    public static int getAlignment(Action action) {
        String alignment = (String) action.getValue("TextAlignment");
        if (alignment != null && (alignment.equals("SwingConstants.LEFT") || alignment.equals("SwingConstants.LEADING"))) {
            return BaseButton.RIGHT;
        } else {
            // right is default
            return BaseButton.LEFT;
        }
    }

    /**
     * A disabled action uses its disabled icon and falls back to the normal small icon.
     */
    public static String getImage(Action action) {
        String currentImage = null;
        if (!action.isEnabled()) {
            // if not enabled
            // then get small disabled icon
            String disabledImage = (String) action.getValue("SmallDisabledIconName");
            if (disabledImage != null) {
                currentImage = disabledImage;
            } else {
                currentImage = (String) action.getValue("SmallIconName");
            }
        } else {
            // if enabled then get small icon
            currentImage = (String) action.getValue("SmallIconName");
        }
        return currentImage;
    }

    /**
     * Uses AlternateText first, then the enabled or disabled short description, and never returns
     * null.
     */
    public static String getAltText(Action action) {
        String alternateText = (String) action.getValue("AlternateText");
        if (alternateText == null) {
            alternateText = action.isEnabled() ? (String) action.getValue("ShortDescription") : (String) action.getValue("ShortDisabledDescription");
            if (alternateText == null) {
                alternateText = "";
            }
        }
        return alternateText;
    }

    public static String getLabel(Action action) {
        return getLabel(action, true);
    }

    /**
     * A non-blank Label is always HTML-encoded. A non-blank Name is encoded as isActionEncoded
     * decides. When both are blank and an image exists, it returns null so the image stands alone.
     * A defined dynamic Label or Name gives "&#160;" so the cell is not empty. Otherwise the blank
     * or null value comes back raw, for example "  " for a Label of two spaces.
     */
    public static String getLabel(Action action, boolean encode) {

        String labelValue = (String) action.getValue("Label");
        if (labelValue != null && labelValue.trim().length() != 0) {
            return Label.doEncodeText(labelValue);
        }

        String nameValue = (String) action.getValue("Name");
        if (nameValue != null && nameValue.trim().length() != 0) {

            // encode unless an HttpAction's Name descriptor does not request encoding
            if (isActionEncoded(action, encode)) {
                return Label.doEncodeText(nameValue);
            } else {
                return nameValue;
            }
        }

        String image = getImage(action);
        if (image != null) {
            return null;
        }

        // if we cannot be sure that the label is a default empty string or explicitly set then insert a space
        // as the label instead.
        if (isDefinedAndDynamicAttribute(action, "Label") || isDefinedAndDynamicAttribute(action, "Name")) {
            return "&#160;";
        }
        return labelValue != null ? labelValue : nameValue;
    }

    /**
     * Returns false when the attribute is not defined. It is true only when the descriptor's
     * DYNAMIC property is the Boolean.TRUE instance.
     */
    private static boolean isDefinedAndDynamicAttribute(Action action, String attrName) {
        AttributeDescriptorInterface adi = null;
        if (action instanceof BaseAction) {
            if (((BaseAction) action).containsAttributeNamed(attrName) == false) {
                return false;
            }
            adi = ((BaseAction) action).getAttributeDescriptor(attrName);
        } else if (action instanceof ActionList) {
            if (((ActionList) action).containsAttributeNamed(attrName) == false) {
                return false;
            }
            adi = ((ActionList) action).getAttributeDescriptor(attrName);
        }
        return adi.getSupplementalProperty("DYNAMIC") == Boolean.TRUE;
    }

    /**
     * For an HttpAction that has a Name descriptor, encoding stays on only when that descriptor's
     * ENCODE property is Boolean.TRUE. Other actions keep the requested flag, and a false request
     * always stays false.
     */
    private static boolean isActionEncoded(Action action, boolean encode) {
        if (encode) {
            if (action instanceof HttpAction) {
                HttpAction httpAction = (HttpAction) action;
                AttributeDescriptorInterface attributeDescriptor = httpAction.getAttributeDescriptor("Name");
                if (attributeDescriptor == null) {
                    return true;
                }
                Boolean override = (Boolean) (attributeDescriptor.getSupplementalProperty("ENCODE"));
                if (override != Boolean.TRUE) {
                    encode = false;
                }
            }
        }
        return encode;
    }

    /**
     * Returns the description matching the enabled state, or "" but never null.
     */
    public static String getTitle(Action action) {
        String title = null;
        if (action.isEnabled()) {
            // if enabled then use short description
            title = (String) action.getValue("ShortDescription");
        } else {
            // use short disabled description instead
            title = (String) action.getValue("ShortDisabledDescription");
        }
        return title == null ? "" : title;
    }

    /**
     * Disabled actions never get an anchor. A list gets one only when it is non-empty and not
     * opened by right-click, because right-click lists open through oncontextmenu instead. Any
     * other action needs a URL or must be a selector.
     */
    @SASScope
    public static boolean isAnchorNeeded(Action action, HttpServletRequest request, Map infoMap) {
        boolean enabled = action.isEnabled();
        String url = (String) action.getValue("URL");
        boolean isSelector = action instanceof SelectorAction;
        boolean isList = action instanceof ActionList;
        int count = isList ? ((ActionList) action).size() : 0;

        if (!enabled) {
            return false;
        }

        if (isList) {
            if (isRightClickContextMenu(action, request, infoMap)) {
                return false;
            }
            return count >= 1;
        }
        if (url == null && !isSelector) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same rules from precomputed flags; the right-click test is made on a newly
     * constructed ActionList rather than on the caller's list.
     */
    public static boolean isAnchorNeeded(boolean enabled, String url, boolean isSelector, boolean isList, int count, HttpServletRequest request, Map infoMap) {

        if (!enabled) {
            return false;
        }

        if (isList) {
            if (isRightClickContextMenu(new com.ralnoro.actionprovider.ActionList(), request, infoMap)) {
                return false;
            }
            return count >= 1;
        }
        if (url == null && !isSelector) {
            return false;
        }
        return true;
    }

    /**
     * Only ActionLists qualify, and only when their launch event equals "oncontextmenu", ignoring
     * case.
     */
    private static boolean isRightClickContextMenu(Action action, HttpServletRequest request, Map infoMap) {
        if (action instanceof ActionList) {
            if (getPopupMenuLaunchEvent(request, (ActionList) action, infoMap).equalsIgnoreCase("oncontextmenu")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A menu is valid only for a non-empty ActionList.
     */
    private static boolean isValidMenu(Action action, HttpServletRequest request, Map infoMap) {
        if (action instanceof ActionList) {
            ActionList al = (ActionList) action;
            if (al != null && (!al.isEmpty())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns null when disabled. Without a URL, selectors that keep their default URL and
     * non-empty lists get "javascript: void 0;". For example, an enabled list of 3 items with no
     * URL returns the void script, while a plain enabled action with no URL returns null.
     */
    public static String getCurrentURL(String url, boolean enabled, boolean isSelector, boolean isDefaultURLSuppressed, boolean isList, int count) {

        if (!enabled) {
            return null;
        }

        // if anchor is needed then use URL if present otherwise use void(0)
        if (url == null && ((isSelector && !isDefaultURLSuppressed) || (isList && count > 0))) {
            url = "javascript: void 0;";
        }
        return url;
    }

    /**
     * Creates an id with the prefix "a" or "al" the first time and stores it on the action, so
     * later calls return the same id. Returns null for other action types.
     */
    private static String getTagId(Action action) {
        String tagId = null;
        if (action instanceof BaseAction) {
            tagId = ((BaseAction) action).getId();
            if (tagId == null) {
                tagId = com.ralnoro.util.Util.getName("a");
                ((BaseAction) action).setId(tagId);
            }
        } else if (action instanceof ActionList) {
            tagId = ((ActionList) action).getId();
            if (tagId == null) {
                tagId = com.ralnoro.util.Util.getName("al");
                ((ActionList) action).setId(tagId);
            }
        }
        return tagId;
    }

    /**
     * Returns the id of the first BaseAction or ActionList from beginIndex to endIndex, skipping
     * separators. When none is found and beginIndex is not 0, it searches again from 0 to
     * beginIndex. The id is read as is, so an action whose id has not yet been assigned yields
     * null.
     */
    private static String getNextValidAction(List actions, int beginIndex, int endIndex) {
        String returnAction = null;
        for (int i = beginIndex; i <= endIndex; i++) {
            Object action = actions.get(i);
            if (action instanceof BaseAction) {
                returnAction = ((BaseAction) action).getId();
                break;
            } else if (action instanceof ActionList) {
                returnAction = ((ActionList) action).getId();
                break;
            }
        }
        if (returnAction == null) {
            if (beginIndex != 0) {
                return getNextValidAction(actions, 0, beginIndex);
            }
        }
        return returnAction;
    }

    /**
     * Scans downward from beginIndex to endIndex. When nothing is found, it searches again from
     * the last index down to beginIndex+1. For example, for the first item it starts at -1, finds
     * nothing, and wraps to the end of the list.
     */
    private static String getPreviousValidAction(List actions, int beginIndex, int endIndex) {
        String returnAction = null;
        for (int i = beginIndex; i >= endIndex; i--) {
            Object action = actions.get(i);
            if (action instanceof BaseAction) {
                returnAction = ((BaseAction) action).getId();
                break;
            } else if (action instanceof ActionList) {
                returnAction = ((ActionList) action).getId();
                break;
            }
        }

        if (returnAction == null) {
            if (beginIndex != actions.size() - 1) {
                return getPreviousValidAction(actions, actions.size() - 1, beginIndex + 1);
            }
        }
        return returnAction;
    }

    /**
     * Uses the request of an HttpActionProviderViewInterface viewer; any other viewer gives null.
     */
    @SASScope
    public static String getChainedReferringURI(Object viewer) {
        if (viewer == null)
            return null;

        if (viewer instanceof HttpActionProviderViewInterface) {
            return getChainedReferringURI(((HttpActionProviderViewInterface) viewer).getRequest());
        }
        return null;
    }

    @SASScope
    public static String getChainedReferringURI(HttpServletRequest request) {
        if (request == null) {
            return null;
        }

        String chainedReferringURI = null;
        if (request != null) {
            chainedReferringURI = request.getParameter("_referringURI");
        }

        if (chainedReferringURI == null || !isServerRelativePath(chainedReferringURI)) {
            chainedReferringURI = request.getRequestURI();
        }

        return chainedReferringURI;
    }

    /**
     * Requires a single leading slash that is followed by neither a second slash nor a backslash.
     */
    private static boolean isServerRelativePath(String uri) {
        return uri.startsWith("/") && !uri.startsWith("//") && !uri.startsWith("/\\");
    }

    /**
     * Follows the getPartialRefreshProxy chain and returns the id of the first component that has
     * no proxy. The loop ends only when such a component is reached.
     */
    @SASScope
    public static String getRefreshComponentId(HttpActionProviderViewInterface viewer) {

        if (viewer != null && viewer instanceof TransformationInterface2) {
            TransformationInterface2 refreshComponent = (TransformationInterface2) viewer;
            TransformationInterface2 proxy = null;
            while (true) {
                proxy = refreshComponent.getPartialRefreshProxy();
                if (proxy == null) {
                    return refreshComponent.getId();
                }
                refreshComponent = proxy;
            }
        }
        return null;
    }

    /**
     * Created on first call, with a logger named after this package.
     */
    private static CommonLoggerInterface getLog() {
        if (_log == null) {
            _log = LoggerRepository.getLogger(Util.class.getPackage().getName(), null);
        }
        return _log;
    }

    /**
     * Writes the dropdown container and a table with one row per item. Separator rows span two
     * columns when the list contains sub lists. After the table closes, writeSubMenus writes the
     * nested submenus collected in subMenuIdMap. The per-item keys go into a pooled copy of the
     * info map, so the caller's map is not changed.
     */
    public static void writeDropdown(PrintWriter out, ActionList actions, Map infoMap) {

        if (actions == null) {
            return;
        }

        String menuBarId = getTagId(actions);
        String styleClassPrefix = (String) infoMap.get("STYLE_CLASS_PREFIX");
        if (styleClassPrefix == null) {
            styleClassPrefix = "";
        }

        Map menuStyleMap = (Map) actions.getValue("StyleMap");

        // start the dropdown container
        HtmlUtilMenu.writeDropdownStart(out, menuBarId);

        // parent DIV for this menu
        HtmlUtilMenu.writeCommonDiv(out, styleClassPrefix, menuStyleMap);

        // start building table
        Map attrMap = ActionProviderMapPool.getMap();
        // Copying keeps the per-row keys added below out of the caller's infoMap.
        attrMap.putAll(infoMap);

        boolean lastActionASeparator = false;
        Map subMenuIdMap = null;
        List listOfActions = actions.getActions();
        int endIndex = Util.getEndIndex(listOfActions);
        int beginIndex = Util.getBeginIndex(listOfActions, endIndex);

        String colspan = null;
        for (int i = beginIndex; i <= endIndex; i++) {

            Object action = listOfActions.get(i);
            // Null entries are skipped without resetting the separator flag.
            if (action == null) {
                continue;
            }

            if (action == ActionList.SEPARATOR && !lastActionASeparator) {
                out.println("<tr>");

                // Rows of sub lists carry a second arrow cell, so the divider must span two
                // columns.
                if (Util.containsSubActionList(actions)) {
                    colspan = "2";
                }
                HtmlUtilMenu.writeDivider(out, null, styleClassPrefix, menuStyleMap, menuStyleMap, true, colspan);
                out.println("</tr>");
                lastActionASeparator = true;
                continue;
            }

            out.println("<tr>");
            if (action instanceof ActionList) {
                ActionList currentAction = (ActionList) action;
                // An empty sub list still produces an empty row.
                if (!currentAction.isEmpty()) {
                    attrMap.put("STYLE_MAP", currentAction.getValue("StyleMap"));
                    attrMap.put("URL", (String) currentAction.getValue("URL"));

                    // Adds this list's items, and those of its nested lists, each mapped to its
                    // direct parent and kept in insertion order.
                    subMenuIdMap = Util.addAllSubItemsToSubMenuIdMap(subMenuIdMap, currentAction);
                    attrMap.put(Util.SUBMENU_MAP, subMenuIdMap);
                    attrMap.put(Util.NEXTMENUITEM_ID, Util.getNextValidAction(listOfActions, i + 1, endIndex));
                    attrMap.put(Util.PREVIOUSMENUITEM_ID, Util.getPreviousValidAction(listOfActions, i - 1, 0));
                    Util.writeActionItem(out, attrMap, currentAction, actions);
                }
            } else if (action instanceof Action) {
                Action currentAction = (Action) action;
                attrMap.put(Util.NEXTMENUITEM_ID, Util.getNextValidAction(listOfActions, i + 1, endIndex));
                attrMap.put(Util.PREVIOUSMENUITEM_ID, Util.getPreviousValidAction(listOfActions, i - 1, 0));
                attrMap.put("STYLE_MAP", currentAction.getValue("StyleMap"));
                attrMap.put("URL", (String) currentAction.getValue("URL"));
                // MENUBAR_ID is set only when a plain action row is written, and it then stays in
                // the map for later rows and submenus.
                attrMap.put(Util.MENUBAR_ID, menuBarId);
                Util.writeActionItem(out, attrMap, currentAction, actions);
            }
            out.println("</tr>");
            lastActionASeparator = false;
        }

        out.println("</table>");
        out.println("</div>");

        // Submenus are written only when some non-empty sub list was seen.
        if (subMenuIdMap != null) {
            Util.writeSubMenus(out, attrMap, actions);
        }
        ActionProviderMapPool.returnMap(attrMap);
    }

    /**
     * Drains SUBMENU_MAP in passes. Each pass opens a submenu for the parent of the first
     * remaining key, writes the following entries while they share that parent, and removes what
     * it wrote. The entry with a different parent is not removed, so it starts the next pass. For
     * example, P holding [x, y] produces one submenu holding x and y. The map stored in attrMap is
     * emptied in the process.
     */
    public static void writeSubMenus(PrintWriter out, Map attrMap, ActionList actions) {

        // Now create the submenus
        String styleClassPrefix = (String) attrMap.get("STYLE_CLASS_PREFIX");
        if (styleClassPrefix == null) {
            styleClassPrefix = "";
        }

        Map subMenuIdMap = (Map) attrMap.get(SUBMENU_MAP);
        String colspan = null;
        boolean containsSubActionList = Util.containsSubActionList(actions);

        Map menuStyleMap = (Map) actions.getValue("StyleMap");

        List removeList = null;
        while (!subMenuIdMap.isEmpty()) {
            if (removeList == null) {
                removeList = new ArrayList();
            } else {
                removeList.clear();
            }

            Iterator iterator = subMenuIdMap.keySet().iterator();
            if (iterator.hasNext()) {

                ActionList currentParentActionList = null;
                boolean firstItemASeparator = false;
                Object firstAction = iterator.next();
                // A leading separator is written as a divider row.
                if (firstAction == ActionList.SEPARATOR) {

                    firstItemASeparator = true;
                    out.println("<tr>");
                    HtmlUtilMenu.writeDivider(out, null, styleClassPrefix, menuStyleMap, menuStyleMap, true, containsSubActionList ? "2" : null);
                    out.println("</tr>");

                } else if (firstAction instanceof Action) {
                    // The parent list names the submenu. PREVIOUSMENU_ID points to the parent so
                    // keyboard navigation can return to it, and the item neighbour ids are
                    // cleared.
                    currentParentActionList = (ActionList) subMenuIdMap.get(firstAction);

                    removeList.add(firstAction);

                    String tagId = getTagId(currentParentActionList);
                    attrMap.put(Util.PREVIOUSMENU_ID, tagId);
                    attrMap.put(Util.NEXTMENUITEM_ID, null);
                    attrMap.put(Util.PREVIOUSMENUITEM_ID, null);

                    HtmlUtilMenu.writeSubMenuStart(out, tagId);

                    // parent DIV for this menu
                    HtmlUtilMenu.writeCommonDiv(out, styleClassPrefix, (Map) currentParentActionList.getValue("StyleMap"));

                    attrMap.put("STYLE_MAP", ((Action) firstAction).getValue("StyleMap"));
                    attrMap.put("URL", (String) ((Action) firstAction).getValue("URL"));
                    out.println("<tr>");
                    writeActionItem(out, attrMap, (Action) firstAction, currentParentActionList);
                    out.println("</tr>");
                }

                while (iterator.hasNext()) {
                    boolean lastItemASeparator = false;
                    if (firstItemASeparator) {
                        lastItemASeparator = true;
                        firstItemASeparator = false;
                    }

                    Object nextAction = iterator.next();
                    if (nextAction == ActionList.SEPARATOR && !lastItemASeparator) {
                        lastItemASeparator = true;

                        out.println("<tr>");
                        colspan = null;
                        if (Util.containsSubActionList(actions)) {
                            colspan = "2";
                        }

                        HtmlUtilMenu.writeDivider(out, null, styleClassPrefix, menuStyleMap, menuStyleMap, true, containsSubActionList ? "2" : null);
                        out.println("</tr>");
                    } else if (nextAction instanceof Action) {
                        lastItemASeparator = false;

                        ActionList nextActionParentList = (ActionList) subMenuIdMap.get(nextAction);
                        // Stops at the first item belonging to another parent; that item has not
                        // been queued for removal yet.
                        if (nextActionParentList != currentParentActionList) {

                            break;
                        }
                        attrMap.put("STYLE_MAP", ((Action) nextAction).getValue("StyleMap"));
                        attrMap.put("URL", ((Action) nextAction).getValue("URL"));
                        out.println("<tr>");
                        writeActionItem(out, attrMap, (Action) nextAction, nextActionParentList);
                        out.println("</tr>");
                    }
                    // Both items and separators that were consumed are queued for removal.
                    removeList.add(nextAction);
                }
                // Closes the table and div of this submenu.
                out.println("</table>\n</div>\n");
            }

            // Removal happens after the iteration, because changing the map while iterating its
            // key set would break the iterator.
            int num = removeList.size();
            for (int i = 0; i < num; i++) {
                subMenuIdMap.remove(removeList.get(i));
            }
        }
    }

    /**
     * Walks the list depth-first and maps each item, nested lists included, to its direct parent;
     * separators at the ends are trimmed. Inner separators all share the same key, so a later put
     * only replaces the parent value, and the LinkedHashMap keeps the key's first position.
     */
    private static Map addAllSubItemsToSubMenuIdMap(Map subMenuIdMap, ActionList actionList) {
        if (subMenuIdMap == null) {
            subMenuIdMap = new LinkedHashMap();
        }

        List actions = actionList.getActions();
        int endIndex = getEndIndex(actionList.getActions());
        int beginIndex = getBeginIndex(actionList.getActions(), endIndex);

        for (int i = beginIndex; i <= endIndex; i++) {
            Object action = actions.get(i);
            if (action instanceof ActionList) {
                subMenuIdMap.put(action, actionList);
                subMenuIdMap = addAllSubItemsToSubMenuIdMap(subMenuIdMap, (ActionList) action);
            } else {
                subMenuIdMap.put(action, actionList);
            }
        }
        return subMenuIdMap;
    }

    /**
     * Writes one dropdown td with its id, style class, any selector script, and mouse and keyboard
     * handlers, then an anchor (always written here), then the image and label. Lists get a second
     * td with an arrow. The caller writes the surrounding tr.
     */
    public static void writeActionItem(PrintWriter out, Map attrMap, Action action, ActionList parentActionList) {
        Map styleMap = (Map) action.getValue("StyleMap");
        String styleClassPrefix = (String) attrMap.get("STYLE_CLASS_PREFIX");
        if (styleClassPrefix == null) {
            styleClassPrefix = "";
        }

        String menuBarId = (String) attrMap.get(Util.MENUBAR_ID);
        String tagId = getTagId(action);
        String url = (String) action.getValue("URL");
        boolean enabled = action.isEnabled();
        boolean isSelector = action instanceof SelectorAction;
        boolean isDefaultURLSuppressed = isSelector && ((SelectorAction) action).isDefaultURLSuppressed();
        boolean isList = action instanceof ActionList;
        int count = isList ? ((ActionList) action).size() : 0;
        boolean anchorNeeded = true;

        String currentURL = Util.getCurrentURL(url, enabled, isSelector, isDefaultURLSuppressed, isList, count);
        out.print("<td nowrap=\"nowrap\"");

        // A plain item spans two columns when its parent list also holds a sub list, so it covers
        // the arrow column.
        if (!isList && Util.isSiblingOfActionList(action, parentActionList)) {
            out.print(COLSPAN_2);
        }

        HtmlUtil.writeMultiPartId(out, tagId, null);
        HtmlUtil.writeStyleClass(
                out,
                styleClassPrefix,
                HtmlUtilMenu.getDependentStyleClass(styleMap, ((isSelector && !isDefaultURLSuppressed) ? "javascript: void 0;" : currentURL), enabled,
                        false));

        if (enabled) {
            if (action instanceof SelectorAction) {
                SelectorAction selectorAction = (SelectorAction) action;
                if (!selectorAction.isDefaultURLSuppressed()) {
                    out.println();
                    HtmlUtilMenu.writeOpenExternalSelectorScriptBegin(out, url == null ? "" : url, selectorAction.getSelectorHeight(),
                            selectorAction.getSelectorWidth(), 0);
                    HtmlUtil.writeTargetScriptAttr(out, (String) selectorAction.getValue("Target"), (HttpServletRequest) attrMap.get("REQUEST"));
                    HtmlUtilMenu.writeModalScriptAttr(out, selectorAction.isModal());
                    HtmlUtilMenu.writeOpenExternalSelectorScriptEnd(out, tagId);
                }
            }
            // Hovering a sub-list row shows the popup named tagId + "_sub". Its key handler gets
            // the first child's id as the target for moving into the submenu.
            if (isList) {
                out.print("\n");
                out.print(" onmouseover=\"sas_MenuBar_highlightMenuItem(this);MenuBar_showPop('");
                out.print(Strings.escapeForJavaScript(tagId));
                out.print("_sub");
                out.print("','");
                out.print(Strings.escapeForJavaScript(tagId));
                out.print("',false, true, event);\"");

                out.print("\n");
                HtmlUtilMenu.writeCommonOnKeyDownScript(out, (String) attrMap.get(NEXTMENUITEM_ID), (String) attrMap.get(PREVIOUSMENUITEM_ID),
                        Util.getNextValidAction(((ActionList) action).getActions(), 0, ((ActionList) action).size() - 1), (String) attrMap.get(PREVIOUSMENU_ID), tagId);
            } else {
                // Hovering a plain row hides the open menus of "<menuBarId>_dropper" and
                // highlights the row.
                out.print("\n");
                out.print(" onmouseover=\"MenuBar_hideMenuItems('");
                out.print(menuBarId);
                out.print("_dropper',event);sas_MenuBar_highlightMenuItem(this);\"");

                out.print("\n");
                HtmlUtilMenu.writeCommonOnKeyDownScript(out, (String) attrMap.get(NEXTMENUITEM_ID), (String) attrMap.get(PREVIOUSMENUITEM_ID), (String) attrMap.get(NEXTMENU_ID),
                        (String) attrMap.get(PREVIOUSMENU_ID), null);
            }

            String rolloverImage = (String) action.getValue("RolloverIconName");
            if (rolloverImage != null) {
                String image = (String) action.getValue("SmallIconName");
                if (image != null) {
                    out.println();
                    HtmlUtil.writeOnMouseOver(out, tagId, null, rolloverImage);
                    out.println();
                    HtmlUtil.writeOnMouseOut(out, tagId, null, image);
                }
            }
        } else {
            // Disabled rows keep keyboard navigation and hover highlighting, so focus can still
            // move through them.
            out.print("\n");

            HtmlUtilMenu.writeCommonOnKeyDownScript(out, (String) attrMap.get(NEXTMENUITEM_ID), (String) attrMap.get(PREVIOUSMENUITEM_ID), (String) attrMap.get(NEXTMENU_ID),
                    (String) attrMap.get(PREVIOUSMENU_ID), null);

            out.print(" onmouseover=\"sas_MenuBar_highlightMenuItem(this);\"");
        }
        out.println(">");

        if (anchorNeeded) {
            HtmlUtil.writeStartAnchorTag(out, tagId);

            HtmlUtil.writeCommonAnchorAttributes(out,
                    ((isSelector && !isDefaultURLSuppressed) ? "javascript: void 0;" : currentURL),
                    (String) action.getValue("Target"));

            HtmlUtil.writeSimpleCommonProperties(out, getTitle(action), enabled);
            // Focusing the anchor highlights the row, as hovering does.
            out.println(" onfocus=\"sas_MenuBar_highlightMenuItem(this);\"");
            out.print(">");
        }

        // Text is encoded only when ENCODE_TEXT holds the Boolean.TRUE instance.
        boolean encodeText = false;
        if (attrMap.containsKey(ENCODE_TEXT) && attrMap.get(ENCODE_TEXT) != null) {
            encodeText = ((Boolean) attrMap.get(ENCODE_TEXT) == Boolean.TRUE) ? true : false;
        }

        Util.writeImageAndLabel(out, action, tagId, anchorNeeded, encodeText);
        if (anchorNeeded) {
            out.print("</a>");
        }

        out.print("\n  </td>");

        if (isList) {
            Object viewerObj = null;
            if (action instanceof ActionList) {
                viewerObj = ((ActionList) action).getViewer();
            }
            // The arrow image needs the request of the list's own viewer; without it, a styled ">"
            // is written instead.
            HttpServletRequest request = null;
            if (viewerObj != null && viewerObj instanceof HttpActionProviderViewInterface) {
                request = ((HttpActionProviderViewInterface) viewerObj).getRequest();
            }

            // show arrow
            if (request != null) {
                ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);

                out.print("<td  class=\"");
                out.print(HtmlUtilMenu.getDependentStyleClass(styleMap, url, enabled, false));
                out.print("\"><img alt=\"\" src=\"");
                out.print(cpm.getImageURI("Menu_Down_Arrow"));
                out.print("\"></img>\n</td>");
            } else {
                out.print("   <td  class=\"");
                out.print(HtmlUtilMenu.getDependentStyleClass(styleMap, url, enabled, false));
                out.print("\"><span class=\"");
                out.print(styleClassPrefix);
                out.print(HtmlUtilMenu.getStyleClassId(styleMap, "MENU_ITEM_ARROW"));
                out.print("\">&gt;</span>\n   </td>");
            }
        }
        out.println();
    }

    /**
     * Returns true when the parent list holds any ActionList other than this action. For example,
     * in the list [a, L], action a gets true.
     */
    public static boolean isSiblingOfActionList(Action action, ActionList parentActionList) {
        if (parentActionList == null || parentActionList.isEmpty()) {
            return false;
        }

        List actions = parentActionList.getActions();
        int size = actions.size();

        for (int i = 0; i < size; i++) {
            Object next = actions.get(i);
            if ((next instanceof ActionList) && (next != action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any direct entry of the list is an ActionList; a null or empty list gives
     * false.
     */
    public static boolean containsSubActionList(ActionList parentActionList) {
        if (parentActionList == null || parentActionList.isEmpty()) {
            return false;
        }

        List actions = parentActionList.getActions();
        int size = actions.size();

        for (int i = 0; i < size; i++) {
            Object next = actions.get(i);
            if (next instanceof ActionList) {
                return true;
            }
        }
        return false;
    }
}
