package com.ralnoro.commands;

import com.ralnoro.entities.AttributeSetException;

/**
 * A command configured through named attributes and then executed.
 */
public interface DynamicAttributeCommandInterface {

    /**
     * Attributes are set before execute, and execute reads them by name.
     */
    void setAttribute(String name, Object value) throws AttributeSetException;

    Object getAttribute(String name);

    /** Runs the command, writing any output it has to the destination (a writer or a response). */
    void execute(Object destination);
}
