// Stand-in for the prompt framework: a prompt as a page shows it.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * A shown prompt: its definition and the value it currently holds.
 */
public interface PromptViewInterface {

    PromptDefinitionInterface getPromptDefinition();

    Object getPromptValue();
}
