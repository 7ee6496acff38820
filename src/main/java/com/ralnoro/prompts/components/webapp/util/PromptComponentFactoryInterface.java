/*
 * The contract for making the component of one prompt inside a group panel; PromptComponentFactory
 * implements it by building a PromptComponent.
 */
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;

/**
 * Makes the component showing one prompt in a group panel.
 */
public interface PromptComponentFactoryInterface {

    /**
     * Returns a TransformationInterface, so any renderable component can stand for the prompt.
     */
    TransformationInterface createComponent(PromptComponentModelInterface model, DynamicPromptValueContextInterface context, PromptGroupPanel groupPanel);
}
