package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Questions the prompt panels ask of their group models.
 */
public class Util {

    /**
     * The name of a group model in element ids and script names: "PG" and the model's hash code,
     * a minus sign written as "_". The group panels' container ids are built the same way.
     */
    public static String getValidGroupName(PromptGroupPanelModelInterface group) {
        // A hash code can be negative, and a minus sign does not fit ids and script names: -42
        // gives "PG_42". Models with equal hash codes get the same name.
        return "PG" + String.valueOf(group.hashCode()).replace('-', '_');
    }

    /** Whether the group shows a prompt that is not hidden, itself or in a subgroup. */
    public static boolean isGroupVisible(PromptGroupPanelModelInterface group) {
        // Prompts are checked before subgroups, and the first prompt that is not hidden ends the
        // search.
        for (Iterator it = group.getPromptComponentModels().iterator(); it.hasNext();) {
            if (!((PromptComponentModelInterface) it.next()).getPromptDefinition().isHidden()) {
                return true;
            }
        }
        for (Iterator it = group.getSubGroupModels().iterator(); it.hasNext();) {
            // A subgroup counts when anything below it is visible, at any depth.
            if (isGroupVisible((PromptGroupPanelModelInterface) it.next())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRequiredPromptPresent(PromptPropertiesPanelModelInterface model) {
        return isRequiredPromptPresent(model.getRootGroupModel());
    }

    /** Whether a prompt of the group or below it, in any choice group, is required. */
    public static boolean isRequiredPromptPresent(PromptGroupPanelModelInterface group) {
        // chosenOnly is false, so prompts of every choice group count, not only the chosen one.
        for (Iterator it = getPromptComponentModels(group, false).iterator(); it.hasNext();) {
            if (((PromptComponentModelInterface) it.next()).getPromptDefinition().isRequired()) {
                return true;
            }
        }
        return false;
    }

    /** The models of the required prompts that apply and hold no value. */
    public static List getRequiredPromptsWithoutValues(PromptPropertiesPanelModelInterface model) {
        List found = new ArrayList();
        // Only the choice groups the current values choose are searched, so a required prompt in
        // an unchosen group is not reported.
        for (Iterator it = getPromptComponentModels(model.getRootGroupModel(), true).iterator(); it.hasNext();) {
            PromptComponentModelInterface prompt = (PromptComponentModelInterface) it.next();
            // Only a null value counts as missing; a value the definition rejects is not reported
            // here.
            if (prompt.getPromptDefinition().isRequired() && prompt.getPromptValue() == null) {
                found.add(prompt);
            }
        }
        return found;
    }

    /**
     * The models of the prompts of the group and, in order, of its subgroups; after each modal
     * prompt, those of its choice groups: all of them, or with chosenOnly the one its value
     * chooses. A modal group's own model repeats its choice groups and is passed over.
     */
    public static List getPromptComponentModels(PromptGroupPanelModelInterface group, boolean chosenOnly) {
        List models = new ArrayList();
        for (Iterator it = group.getPromptComponentModels().iterator(); it.hasNext();) {
            PromptComponentModelInterface model = (PromptComponentModelInterface) it.next();
            models.add(model);
            List choices = group.getModalGroups(model);
            // A null list marks a prompt that is not modal, and the loop then does nothing.
            for (Iterator c = choices == null ? null : choices.iterator(); c != null && c.hasNext();) {
                PromptGroupPanelModelInterface choice = (PromptGroupPanelModelInterface) c.next();
                // A group with a null choice value is never chosen; equals compares the choice
                // text with the prompt's value, so a value that is not a String never chooses a
                // group.
                if (!chosenOnly || (choice.getModalChoiceGroupValue() != null && choice.getModalChoiceGroupValue().equals(model.getPromptValue()))) {
                    models.addAll(getPromptComponentModels(choice, chosenOnly));
                }
            }
        }
        for (Iterator it = group.getSubGroupModels().iterator(); it.hasNext();) {
            PromptGroupPanelModelInterface subgroup = (PromptGroupPanelModelInterface) it.next();
            // Modal and modal choice groups are reached through their modal prompts above; taking
            // them here as well would list their prompts twice.
            if (!subgroup.isModalGroup() && !subgroup.isModalChoiceGroup()) {
                models.addAll(getPromptComponentModels(subgroup, chosenOnly));
            }
        }
        return models;
    }
}
