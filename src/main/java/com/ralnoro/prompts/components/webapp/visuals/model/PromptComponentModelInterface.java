package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptViewInterface;

import java.util.List;
import java.util.Locale;

/**
 * The model of one prompt on a prompt panel: its definition, its current value (the one set, else
 * the definition's default) and the context of the prompts it depends on.
 */
public interface PromptComponentModelInterface extends PromptViewInterface {

    Locale getLocale();

    /**
     * The context of the other prompts this prompt depends on.
     */
    DynamicPromptValueContextInterface getDynamicPromptValuesContext();

    /** Checks the value against the prompt's type and rules and keeps it; null drops the value. */
    void setPromptValue(Object value) throws InvalidPromptValueException;

    /** Drops the value set, so the definition's default applies again. */
    void resetToDefaultValues() throws InvalidPromptValueException;

    /** The prompts whose values go together with this one's, or null. */
    List getPromptDefinitionCombinations();
}
