// Stand-in for the prompt framework: a prompt whose choices come from a value provider.
package com.ralnoro.prompts.definitions;

import com.ralnoro.storage.valueprovider.ValueProviderInterface;

/**
 * A prompt whose choices a value provider gives.
 */
public interface ValueProviderDefinitionInterface extends PromptDefinitionInterface {

    ValueProviderInterface getValueProvider();
}
