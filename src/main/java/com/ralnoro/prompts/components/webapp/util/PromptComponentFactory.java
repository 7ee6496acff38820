/*
 * Creates the component for one prompt of a group panel as a PromptComponent, handing it the
 * prompt model, the dynamic value context, the panel and a value-widget factory.
 */
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.visuals.PromptComponent;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;

/**
 * Makes PromptComponents whose value widgets PromptValueComponentFactory chooses.
 */
public class PromptComponentFactory implements PromptComponentFactoryInterface {

    /**
     * Made once with this factory and shared by every PromptComponent it creates, rather than one
     * per prompt.
     */
    private final PromptValueComponentFactory valueComponentFactory = new PromptValueComponentFactory();

    public TransformationInterface createComponent(PromptComponentModelInterface model, DynamicPromptValueContextInterface context, PromptGroupPanel groupPanel) {
        return new PromptComponent(model, context, groupPanel, valueComponentFactory);
    }
}
