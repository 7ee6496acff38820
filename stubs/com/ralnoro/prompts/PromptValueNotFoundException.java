// Stand-in for the prompt framework: asking for the value of a prompt that holds none.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Thrown when a prompt's value is asked for and none is set.
 */
public class PromptValueNotFoundException extends Exception {

    public PromptValueNotFoundException(PromptDefinitionInterface definition) {
        super("No value is set for the prompt " + definition.getPromptName());
    }
}
