// Stand-in for the prompt framework: the provider of the data connections that value providers read through.
package com.ralnoro.prompts;

/**
 * Hands value providers their connections to the data; a value chooser passes it on unchanged.
 */
public interface DataProviderInterface {
}
