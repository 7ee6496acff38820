// Stand-in for the prompt framework: a prompt whose value is typed in.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;

import java.util.Locale;

/**
 * A typed-in value of a data type, with a hint shown beside the entry.
 */
public class TextDefinition extends PromptDefinition implements TextDefinitionInterface {

    private String hint;

    public TextDefinition(String name, String label, DataTypeInterface dataType) {
        super(name, label, dataType);
    }

    public String getHint(Locale locale) {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
