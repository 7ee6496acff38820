// Stand-in for the prompt framework: the values given to a set of prompts.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.List;
import java.util.Locale;

/**
 * The values of prompts, by definition.
 */
public interface PromptValuesInterface {

    /** Whether a value, the unset marker included, is held for the prompt. */
    boolean isPromptValueSet(PromptDefinitionInterface definition);

    /** Whether a real value is held for the prompt. */
    boolean isPromptValueAvailable(PromptDefinitionInterface definition);

    Object getPromptValue(PromptDefinitionInterface definition) throws PromptValueNotFoundException;

    /** The value held, as its prompt's data type shows it. */
    String getPromptValueAsString(PromptDefinitionInterface definition, Locale locale) throws PromptValueNotFoundException;

    /** Holds the value for the prompt; null drops the value held. */
    void setPromptValue(PromptDefinitionInterface definition, Object value, Locale locale);

    void clearPromptValue(PromptDefinitionInterface definition);

    /** The prompts whose values go together with the given one's, or null when it has none. */
    List getPromptDefinitionCombinations(PromptDefinitionInterface definition);
}
