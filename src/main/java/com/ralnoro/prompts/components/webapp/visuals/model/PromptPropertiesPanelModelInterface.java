package com.ralnoro.prompts.components.webapp.visuals.model;

import java.util.Locale;

/**
 * The model of a prompt properties panel: the model of its root group.
 */
public interface PromptPropertiesPanelModelInterface {

    /**
     * The group the panel's tree of groups and prompts starts from.
     */
    PromptGroupPanelModelInterface getRootGroupModel();

    Locale getLocale();

    /** Whether every required prompt holds a value its definition accepts. */
    boolean isAllRequiredPromptsValid();
}
