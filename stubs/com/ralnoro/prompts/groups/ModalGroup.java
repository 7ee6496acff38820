// Stand-in for the prompt framework: a group whose choice prompt decides which of its choice groups applies.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a choice prompt, made with the group, and the choice groups added to it; the choice
 * prompt's value picks the choice group that applies.
 */
public class ModalGroup extends PromptGroup {

    private final ModalGroupDefinition choiceDefinition;

    public ModalGroup(String label, String choiceName, String choiceLabel) {
        super(label);
        choiceDefinition = new ModalGroupDefinition(choiceName, choiceLabel, this);
        add(choiceDefinition);
    }

    public PromptDefinitionInterface getChoiceDefinition() {
        return choiceDefinition;
    }

    /** The choice groups added, in order. */
    public List getModalChoiceGroups() {
        List groups = new ArrayList();
        for (Iterator it = getPromptDefinitionsAndSubgroups().iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof ModalChoiceGroupInterface) {
                groups.add(item);
            }
        }
        return groups;
    }
}
