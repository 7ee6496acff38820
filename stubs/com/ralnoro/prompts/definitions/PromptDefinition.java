// Stand-in for the prompt framework: the definition of a prompt for a value of a data type.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * A prompt for a value of a data type (a number, a date, a time ...), with the texts, default and
 * flags its caller sets.
 */
public class PromptDefinition implements PromptDefinitionInterface {

    private final String name;
    private final String label;
    private final DataTypeInterface dataType;
    private String description;
    private Object defaultValue;
    private boolean defaultValueSet;
    private boolean required;
    private boolean hidden;
    private boolean fixed;

    public PromptDefinition(String name, String label, DataTypeInterface dataType) {
        this.name = name;
        this.label = label;
        this.dataType = dataType;
    }

    public String getPromptName() {
        return name;
    }

    public String getPromptLabel(Locale locale) {
        return label;
    }

    public String getPromptDescription(Locale locale) {
        return description;
    }

    public void setPromptDescription(String description) {
        this.description = description;
    }

    public DataTypeInterface getPromptDataType() {
        return dataType;
    }

    public boolean isDefaultValueSet() {
        return defaultValueSet;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        defaultValueSet = true;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /** A plain prompt has no rules beyond its data type. */
    public Collection getPromptValueValidationErrors(Object value, Locale locale) {
        return new ArrayList();
    }

    public boolean isPromptValueValid(Object value) {
        try {
            return getPromptValueValidationErrors(getPromptDataType().coerceValue(value, null), null).isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
