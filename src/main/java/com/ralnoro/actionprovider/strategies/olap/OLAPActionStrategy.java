package com.ralnoro.actionprovider.strategies.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The strategy of one action type of the OLAP table. A new action gets its text (the resource
 * OLAPStrategy.textKey), its command class (an action without one is a label, not a link) and, for
 * each value that depends on the cell, a DYNAMIC mark; updateAction computes those values with the
 * HttpOLAPActionUtil method named for them, which takes the ActionSupportFilter. Image keys become
 * image URLs. A computed empty text disables the action when it has a disabled image to show, and
 * drops it otherwise. An action applies to a cell when the area's valid values allow the cell and
 * the strategy's condition, if any, holds.
 */
public class OLAPActionStrategy implements ActionStrategyInterface
{
    private final HttpOLAPActionUtil util;
    private final String textKey;
    private final Class commandClass;
    /** Attribute name to the util method computing it. */
    private final Map methods = new LinkedHashMap();
    private String condition;
    private boolean offered = true;

    public OLAPActionStrategy(HttpOLAPActionUtil util, String textKey, Class commandClass)
    {
        this.util = util;
        this.textKey = textKey;
        this.commandClass = commandClass;
    }

    /** Makes the attribute DYNAMIC, computed by the util method of that name. */
    public OLAPActionStrategy dynamic(String attribute, String method)
    {
        methods.put(attribute, method);
        return this;
    }

    /** Offers the action only where the util method of that name returns true. */
    public OLAPActionStrategy when(String method)
    {
        condition = method;
        return this;
    }

    /** Never offers the action: for operations the data sets cannot perform. */
    public OLAPActionStrategy notOffered()
    {
        offered = false;
        return this;
    }

    public void initializeAction(BaseAction action, String areaType, Locale locale)
    {
        // The key gets the OLAPStrategy. prefix, e.g. "OLAPStrategy.expand.txt".
        action.putValue("Name", RB.getStringResource("OLAPStrategy.", textKey, locale));
        if (action instanceof HttpAction) {
            ((HttpAction) action).setCommandClass(commandClass);
            ((HttpAction) action).setLink(commandClass != null);
        }
        Map styles = util.getNewStyleMap(areaType, getClass());
        // A null style map leaves StyleMap unset.
        if (styles != null) {
            action.putValue("StyleMap", styles);
        }
        for (Iterator i = methods.keySet().iterator(); i.hasNext();) {
            String attribute = (String) i.next();
            // Re-puts the attribute's current value so it has a descriptor to mark DYNAMIC.
            action.putValue(attribute, action.getValue(attribute));
            action.getAttributeDescriptor(attribute).setSupplementalProperty("DYNAMIC", Boolean.TRUE);
        }
    }

    public boolean updateAction(BaseAction action, ActionSupportFilter filter)
    {
        // The offered flag is tested first, so actions that are not offered never reach validation
        // or a reflective call. The condition must return Boolean.TRUE; false or null hides the
        // action.
        if (!offered || validate(filter) != 0 || (condition != null && !Boolean.TRUE.equals(call(condition, filter)))) {
            return false;
        }
        for (Iterator i = methods.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String attribute = (String) e.getKey();
            AttributeDescriptorInterface d = action.getAttributeDescriptor(attribute);
            // An attribute whose DYNAMIC mark is FALSE keeps its value. One with no descriptor or
            // a TRUE mark is computed.
            if (d != null && d.getSupplementalProperty("DYNAMIC") == Boolean.FALSE) {
                continue;
            }
            Object value = call((String) e.getValue(), filter);
            // SmallIconName, RolloverIconName and SmallDisabledIconName hold image keys, so their
            // computed values must be Strings.
            action.putValue(attribute, attribute.endsWith("IconName") ? imageURL((String) value, action, filter) : value);
        }
        // An empty computed name disables the action and clears its URL when a disabled icon
        // exists; otherwise the action is dropped.
        if (methods.containsKey("Name") && "".equals(action.getValue("Name"))) {
            if (!methods.containsKey("SmallDisabledIconName")) {
                return false;
            }
            action.setEnabled(false);
            action.putValue("URL", null);
        }
        return true;
    }

    /** 0 when the valid values of the filter's area allow the cell, 64 when not. */
    private static int validate(ActionSupportFilter filter)
    {
        String area = filter.getAreaType();
        // The area is chosen by its type suffix. Any type that is neither a header nor a title
        // area is validated as a data cell area.
        if (area.endsWith("_HEADER_AREA")) {
            return HttpOLAPActionUtil.validateHeaderArea(filter);
        }
        if (area.endsWith("_TITLE_AREA")) {
            return HttpOLAPActionUtil.validateTitleArea(filter);
        }
        return HttpOLAPActionUtil.validateDataCellArea(filter);
    }

    private Object call(String method, ActionSupportFilter filter)
    {
        try {
            // The util method must be public and take exactly one ActionSupportFilter. It is
            // looked up again on every call.
            return util.getClass().getMethod(method, new Class[] {ActionSupportFilter.class}).invoke(util, new Object[] {filter});
        } catch (InvocationTargetException e) {
            // An exception thrown inside the util method is rethrown unchecked, with the method
            // name and the original cause.
            throw new IllegalStateException(method + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The URL of the image of a key, under the provider's image location when it has one. */
    private static String imageURL(String key, BaseAction action, ActionSupportFilter filter)
    {
        Object viewer = filter.getViewer();
        // The request is null when the viewer is not an HttpActionProviderViewInterface.
        HttpServletRequest request = viewer instanceof HttpActionProviderViewInterface ? ((HttpActionProviderViewInterface) viewer).getRequest() : null;
        HttpActionProvider ap = action.getActionProvider();
        return ComponentPropertyManager.getInstance(request).getImageURI(key, ap == null ? null : ap.getImageLocation());
    }
}
