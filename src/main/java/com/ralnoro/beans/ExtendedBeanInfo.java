package com.ralnoro.beans;

/**
 * What a bean design tool reads about a component besides its bean properties: the properties
 * its input and output are bound to, and metadata per property.
 */
public class ExtendedBeanInfo
{
    /**
     * The properties a design tool binds the component's input and output to by default.
     */
    public String defaultInputPropertyName;
    public String defaultOutputPropertyName;
    /** For each property, groups of metadata strings. */
    public String[][][] propertyMetadata;
}
