package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.components.webapp.util.Util;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;

/**
 * An entry of the group list: the group's label, with the group's id-safe name as its name and
 * value.
 */
public class PromptJavaScriptNode extends JavaScriptNode {

    private final PromptGroupPanelModelInterface promptGroupModel;

    public PromptJavaScriptNode(PromptGroupPanelModelInterface promptGroupModel) {
        this.promptGroupModel = promptGroupModel;
        setText(promptGroupModel.getLabel());
        // The name comes from the group's hash code, so two groups with equal hash codes share a
        // name and a value.
        setName(Util.getValidGroupName(promptGroupModel));
        // The value is the same text as the name.
        setValue(getName());
    }

    public PromptGroupPanelModelInterface getPromptGroupModel() {
        return promptGroupModel;
    }
}
