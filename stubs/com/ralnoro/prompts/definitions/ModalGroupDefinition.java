// Stand-in for the prompt framework: the prompt choosing which choice group of a modal group applies.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.groups.ModalChoiceGroupInterface;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Chooses one of the choice groups of its modal group: its choices are the groups' values,
 * labelled with the groups' labels.
 */
public class ModalGroupDefinition extends SelectableDefinition {

    public ModalGroupDefinition(String name, String label, final ModalGroup group) {
        super(name, label, new ValueProviderInterface() {

            public Object getValues(Locale locale) {
                List items = new ArrayList();
                for (Iterator it = group.getModalChoiceGroups().iterator(); it.hasNext();) {
                    ModalChoiceGroupInterface choice = (ModalChoiceGroupInterface) it.next();
                    items.add(new ValueItem(choice.getPromptGroupLabel(locale), choice.getValue()));
                }
                return items;
            }

            public boolean isValueDisplayed() {
                return false;
            }
        }, SINGLE_SELECTION);
    }

    /** The choice groups of the modal group. */
    public List getModalChoiceGroups(ModalGroup group) {
        return group.getModalChoiceGroups();
    }
}
