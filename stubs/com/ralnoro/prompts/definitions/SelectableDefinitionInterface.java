// Stand-in for the prompt framework: a prompt whose value is chosen from a list.
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is chosen: one value, several, or several in an order.
 */
public interface SelectableDefinitionInterface extends PromptDefinitionInterface {

    int SINGLE_SELECTION = 300;
    int MULTIPLE_SELECTION = 301;
    int ORDERED_MULTIPLE_SELECTION = 302;

    int getSelectionType();
}
