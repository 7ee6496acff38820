// Stand-in for the prompt framework: a value its prompt's rules reject.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Thrown when a value breaks the rules of its prompt; the message names the prompt, the value and
 * each rule broken.
 */
public class InvalidPromptValueException extends Exception {

    public InvalidPromptValueException(PromptDefinitionInterface definition, String displayValue, Locale locale, Collection errors) {
        super(message(definition.getPromptLabel(locale) + ": " + displayValue, errors));
    }

    private static String message(String start, Collection errors) {
        StringBuffer sb = new StringBuffer(start);
        for (Iterator it = errors.iterator(); it.hasNext();) {
            sb.append("\n").append(it.next());
        }
        return sb.toString();
    }
}
