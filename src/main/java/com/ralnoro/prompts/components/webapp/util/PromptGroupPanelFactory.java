/*
 * Implements the group panel factory by building a PromptGroupPanel straight from the group model
 * and the properties panel it sits on.
 */
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

/**
 * Makes plain PromptGroupPanels.
 */
public class PromptGroupPanelFactory implements PromptGroupPanelFactoryInterface {

    public PromptGroupPanel createGroupPanel(PromptGroupPanelModelInterface groupModel, PromptPropertiesPanel propertiesPanel) {
        // Adds nothing beyond the constructor call.
        return new PromptGroupPanel(groupModel, propertiesPanel);
    }
}
