package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

/**
 * Makes the panel showing a prompt group on a properties panel.
 */
public interface PromptGroupPanelFactoryInterface {

    /**
     * The panel of the group model, placed on the properties panel.
     */
    PromptGroupPanel createGroupPanel(PromptGroupPanelModelInterface groupModel, PromptPropertiesPanel propertiesPanel);
}
