package com.ralnoro.entities;

/**
 * Thrown when an attribute cannot be set to a value.
 */
public class AttributeSetException extends Exception {

    public AttributeSetException(String message) {
        // This is a checked exception, so every caller that sets an attribute must catch or
        // declare it.
        super(message);
    }
}
