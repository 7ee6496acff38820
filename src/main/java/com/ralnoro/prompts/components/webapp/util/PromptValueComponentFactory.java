package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.components.webapp.visuals.RB;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextArea;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.range.BaseRange;

import java.util.Locale;

/**
 * Makes the widget showing a prompt's value on a prompt panel: for a fixed prompt a read-only
 * text area holding the value, otherwise the widget of its definition, a range with an Apply
 * button when the panel shows Apply buttons.
 */
public class PromptValueComponentFactory extends PromptDefinitionComponentFactory {

    /**
     * With applyVisible, only range widgets get an Apply button; every other widget is returned as
     * made.
     */
    public TransformationInterface createComponent(PromptComponentModelInterface model, PromptGroupPanelModelInterface groupModel,
            String id, DynamicPromptValueContextInterface context, boolean applyVisible, Locale locale) {
        PromptDefinitionInterface definition = model.getPromptDefinition();
        // A fixed prompt is shown as its value's display text in the locale, never as its
        // definition's widget.
        if (definition.isFixed()) {
            TextArea text = new TextArea(id);
            text.setReadOnly(true);
            text.setText(definition.getPromptDataType().getDisplayString(model.getPromptValue(), locale));
            return text;
        }
        TransformationInterface component = createComponent(definition, id, locale);
        // The button is stored under APPLY_BUTTON, replacing any component the range already held
        // under that key.
        if (applyVisible && component instanceof BaseRange) {
            ((BaseRange) component).setComponent(APPLY_BUTTON, new Button(RB.getStringResource("PromptComponent.", "apply.txt", locale)));
        }
        return component;
    }
}
