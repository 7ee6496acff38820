package com.ralnoro.actionprovider;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.swing.util.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An action of a given type: its values are attributes, each with a descriptor. The standard
 * values (the action keys: "Name", "ShortDescription", "SmallIconName", "URL", ...) describe how the
 * action is shown; every other visible attribute is a parameter of the action's command.
 */
public class BaseAction implements Action {

    /**
     * These names are display values; they never become URL parameters or stored command
     * attributes.
     */
    private static final Collection ACTION_KEYS = Arrays.asList(new String[] {"Name", "Label", "ShortDescription",
            "ShortDisabledDescription", "LongDescription", "SmallIconName", "SmallDisabledIconName", "RolloverIconName",
            "ImageKey", "AlternateText", "URL", "URLBase", "Target", "StyleMap", "TextAlignment", "ACTION_STYLE",
            "DISPLAY_POPUPMENU_INDICATOR", "POPUPMENU_LAUNCH_EVENT"});

    /**
     * Insertion order is kept, and it is the order in which parameters appear in generated URLs
     * and DYNAMICATTRS.
     */
    private final Map values = new LinkedHashMap();

    private final Map descriptors = new LinkedHashMap();

    private boolean enabled = true;

    private String id;

    private String actionType;

    private Object viewer;

    private HttpActionProvider actionProvider;

    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Sets the attribute, giving it a descriptor on first use. Action keys are not visible and
     * are marked ENCODE, so their text is HTML-encoded when written.
     */
    public void putValue(String key, Object value) {
        values.put(key, value);
        // Replacing a value keeps the existing descriptor, so visibility and properties set
        // earlier survive.
        if (!descriptors.containsKey(key)) {
            // For example, "Name" becomes invisible and marked ENCODE, while "row" becomes a
            // visible parameter.
            Descriptor d = new Descriptor(key, !ACTION_KEYS.contains(key));
            if (!d.visible) {
                d.setSupplementalProperty("ENCODE", Boolean.TRUE);
            }
            descriptors.put(key, d);
        }
    }

    /** Same as putValue. */
    public void setAttribute(String name, Object value) {
        putValue(name, value);
    }

    /** Sets the attribute with a new descriptor that is visible (a request parameter) or not. */
    public void setAttribute(String name, Object value, boolean visible) {
        values.put(name, value);
        // Replaces any earlier descriptor, which drops its ENCODE or EXTERNAL properties; action
        // keys set this way are not marked ENCODE.
        descriptors.put(name, new Descriptor(name, visible));
    }

    /** @throws NoSuchElementException when the action has no attribute of that name */
    public Object getAttribute(String name) {
        // Tested with containsKey, so a value explicitly set to null comes back as null instead of
        // throwing.
        if (!values.containsKey(name)) {
            throw new NoSuchElementException(name);
        }
        return values.get(name);
    }

    public boolean containsAttributeNamed(String name) {
        return values.containsKey(name);
    }

    public AttributeDescriptorInterface getAttributeDescriptor(String name) {
        return (AttributeDescriptorInterface) descriptors.get(name);
    }

    /** The descriptors of the current attributes, in the order they were first set. */
    public List getCurrentAttributeDescriptors() {
        // A new list on each call, but it holds the same descriptor objects the action uses.
        return new ArrayList(descriptors.values());
    }

    /** The names of the standard values, which are never command parameters. */
    public Collection listActionKeys() {
        return ACTION_KEYS;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /** The view the action was made for. */
    public Object getViewer() {
        return viewer;
    }

    public void setViewer(Object viewer) {
        this.viewer = viewer;
    }

    public HttpActionProvider getActionProvider() {
        return actionProvider;
    }

    public void setActionProvider(HttpActionProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    /** Copies the type, enabled state, values and (copies of the) descriptors of the template. */
    protected void copyFrom(BaseAction template) {
        // The id, viewer and provider are not copied; prepareAction sets them on the copy.
        actionType = template.actionType;
        enabled = template.enabled;
        // Values are shared, not copied, so mutable values such as lists are the same objects as
        // in the template.
        values.putAll(template.values);
        for (Iterator i = template.descriptors.values().iterator(); i.hasNext();) {
            Descriptor d = (Descriptor) i.next();
            // Descriptors are copied so that properties set on the copy do not change the
            // template.
            descriptors.put(d.name, new Descriptor(d));
        }
    }

    /** Clears everything, so a pooled action can be used again. */
    protected void reset() {
        values.clear();
        descriptors.clear();
        enabled = true;
        id = null;
        actionType = null;
        viewer = null;
        actionProvider = null;
    }

    /** The descriptor of one attribute. */
    static class Descriptor implements AttributeDescriptorInterface {

        private final String name;

        private final boolean visible;

        private final Map properties;

        Descriptor(String name, boolean visible) {
            this.name = name;
            this.visible = visible;
            this.properties = new HashMap();
        }

        Descriptor(Descriptor d) {
            name = d.name;
            visible = d.visible;
            properties = new HashMap(d.properties);
        }

        public String getName() {
            return name;
        }

        public String getLabel(Locale locale) {
            // Always null; attributes here have no label.
            return null;
        }

        public boolean isVisible() {
            return visible;
        }

        public Object getSupplementalProperty(String key) {
            return properties.get(key);
        }

        public void setSupplementalProperty(String key, Object value) {
            properties.put(key, value);
        }
    }
}
