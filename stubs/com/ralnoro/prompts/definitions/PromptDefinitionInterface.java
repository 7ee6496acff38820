// Stand-in for the prompt framework: the definition of a prompt.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;

import java.util.Collection;
import java.util.Locale;

/**
 * What a prompt asks for: its name and texts, the data type of its value, its default and the
 * rules a value must keep.
 */
public interface PromptDefinitionInterface {

    String getPromptName();

    String getPromptLabel(Locale locale);

    /** The longer text shown with the prompt, or null. */
    String getPromptDescription(Locale locale);

    DataTypeInterface getPromptDataType();

    boolean isDefaultValueSet();

    Object getDefaultValue();

    boolean isRequired();

    /** Whether the prompt is left off the page. */
    boolean isHidden();

    /** Whether the value is shown but cannot be changed. */
    boolean isFixed();

    /** The messages of the rules a value of the data type breaks; empty when it keeps them all. */
    Collection getPromptValueValidationErrors(Object value, Locale locale);

    /** Whether the value can be one of the data type and keeps every rule. */
    boolean isPromptValueValid(Object value);
}
