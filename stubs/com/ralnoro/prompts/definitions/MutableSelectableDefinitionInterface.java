// Stand-in for the prompt framework: a prompt choosing a number of values within bounds.
package com.ralnoro.prompts.definitions;

/**
 * A prompt choosing several values, at least and at most so many.
 */
public interface MutableSelectableDefinitionInterface extends SelectableDefinitionInterface {

    int getMinimumValueCount();

    /** The most values; 0 for no bound. */
    int getMaximumValueCount();
}
