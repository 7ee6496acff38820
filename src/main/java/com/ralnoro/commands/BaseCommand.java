package com.ralnoro.commands;

import com.ralnoro.entities.AttributeSetException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the commands: keeps the attributes set on the command by name.
 */
public abstract class BaseCommand implements DynamicAttributeCommandInterface {

    private final Map attributes = new HashMap();

    public void setAttribute(String name, Object value) throws AttributeSetException {
        // A null name is refused. A null value is stored, and reading it back looks the same as an
        // unset attribute.
        if (name == null) {
            throw new AttributeSetException("null attribute name");
        }
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** The attributes by name; the map is the command's own. */
    public Map getAttributes() {
        // Changing the returned map changes the command's attributes directly.
        return attributes;
    }
}
