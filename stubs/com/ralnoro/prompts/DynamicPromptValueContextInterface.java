// Stand-in for the prompt framework: which shown prompts take their choices from the values of others.
package com.ralnoro.prompts;

import java.util.Collection;

/**
 * Knows the shown prompts and which of them depend on the values of which others.
 */
public interface DynamicPromptValueContextInterface {

    /** Makes a shown prompt known, so the dependencies of other prompts can name it. */
    void addPromptView(PromptViewInterface view);

    /** The known prompts whose values the given prompt depends on; empty when none. */
    Collection getDependentPromptViews(PromptViewInterface view);

    /** Whether every prompt the given one depends on holds a value its definition accepts. */
    boolean isValueSetForAllDependentPromptViews(PromptViewInterface view);

    /** Whether some known prompt depends on the given one. */
    boolean hasDependent(PromptViewInterface view);
}
