// Stand-in for the prompt framework: a link listed among the prompts, which takes no value.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.StringType;

/**
 * A link to a page listed among a group's prompts; prompt panels show no entry for it.
 */
public class HyperlinkDefinition extends PromptDefinition {

    public HyperlinkDefinition(String name, String label) {
        super(name, label, StringType.DEFAULT_INSTANCE);
    }
}
