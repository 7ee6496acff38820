package com.ralnoro.prompts.components.webapp.visuals.model;

import java.util.List;

/**
 * The model of one prompt group on a prompt panel: the models of its prompts, of its subgroups,
 * and of the choice groups of its modal prompts.
 */
public interface PromptGroupPanelModelInterface {

    String getLabel();

    /** The PromptComponentModelInterface of each prompt shown in the group, in order. */
    List getPromptComponentModels();

    /** The PromptGroupPanelModelInterface of each subgroup. */
    List getSubGroupModels();

    /** The models of the choice groups of a modal prompt of this group; null for other prompts. */
    List getModalGroups(PromptComponentModelInterface promptComponent);

    /**
     * A transparent group is left out of the group list, but its subgroups are listed.
     */
    boolean isTransparentGroup();

    /**
     * Modal and modal choice groups are reached through their modal prompts, never as plain
     * subgroups.
     */
    boolean isModalGroup();

    boolean isModalChoiceGroup();

    /** The value choosing this group when it is a modal choice group, else null. */
    String getModalChoiceGroupValue();

    boolean isGroupLabelVisible();

    boolean isResetToDefaultsOptionVisible();
}
