// Stand-in for the prompt framework: a prompt whose value is typed in.
package com.ralnoro.prompts.definitions;

import java.util.Locale;

/**
 * A prompt whose value is typed in, with a hint shown beside the entry.
 */
public interface TextDefinitionInterface extends PromptDefinitionInterface {

    /** The hint, or null. */
    String getHint(Locale locale);
}
