// Stand-in for the prompt framework: the values of prompts, held in memory.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds prompt values by definition, and the combinations of prompts whose values go together.
 * The text "UNSET" marks a value cleared on purpose: it is set but not available.
 */
public class PromptValues implements PromptValuesInterface {

    private static final String UNSET = "UNSET";

    private final Map values = new HashMap();
    private final List combinations = new ArrayList();

    /** Declares prompts whose values go together. */
    public void addPromptDefinitionCombination(List definitions) {
        combinations.add(new ArrayList(definitions));
    }

    public boolean isPromptValueSet(PromptDefinitionInterface definition) {
        return values.containsKey(definition);
    }

    public boolean isPromptValueAvailable(PromptDefinitionInterface definition) {
        return values.containsKey(definition) && !UNSET.equals(values.get(definition));
    }

    public Object getPromptValue(PromptDefinitionInterface definition) throws PromptValueNotFoundException {
        if (!values.containsKey(definition)) {
            throw new PromptValueNotFoundException(definition);
        }
        return values.get(definition);
    }

    public String getPromptValueAsString(PromptDefinitionInterface definition, Locale locale) throws PromptValueNotFoundException {
        return definition.getPromptDataType().getDisplayString(getPromptValue(definition), locale);
    }

    public void setPromptValue(PromptDefinitionInterface definition, Object value, Locale locale) {
        if (value == null) {
            values.remove(definition);
        } else {
            values.put(definition, value);
        }
    }

    public void clearPromptValue(PromptDefinitionInterface definition) {
        values.remove(definition);
    }

    public List getPromptDefinitionCombinations(PromptDefinitionInterface definition) {
        for (Iterator it = combinations.iterator(); it.hasNext();) {
            List combination = (List) it.next();
            if (combination.contains(definition)) {
                return combination;
            }
        }
        return null;
    }
}
