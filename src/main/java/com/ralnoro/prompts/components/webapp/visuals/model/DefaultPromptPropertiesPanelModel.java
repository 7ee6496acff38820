/*
 * Builds the panel model of a root prompt group by creating the root group model, linking it back
 * to this model, giving it the dynamic value context and initializing it. It then registers every
 * prompt of the tree with that context, including the prompts of every choice group. Required
 * prompts are checked only where their choice group is the chosen one.
 */
package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.components.webapp.util.Util;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Iterator;
import java.util.Locale;

/**
 * A properties panel model over a root prompt group: builds the group models of the whole tree
 * from the group's definitions and values, and makes each prompt known to the dynamic context.
 */
public class DefaultPromptPropertiesPanelModel implements PromptPropertiesPanelModelInterface {

    private final DefaultPromptGroupPanelModel rootGroupModel;
    private final Locale locale;

    public DefaultPromptPropertiesPanelModel(PromptGroupInterface rootGroup, PromptValuesInterface values,
            DynamicPromptValueContextInterface context, Locale locale) throws Exception {
        this.locale = locale;
        rootGroupModel = new DefaultPromptGroupPanelModel(rootGroup, values, locale);
        rootGroupModel.setParentModel(this);
        rootGroupModel.setDynamicPromptValueContext(context);
        rootGroupModel.initialize();
        // Runs after initialize(). Passing false registers the prompts of all choice groups, not
        // only the chosen ones.
        for (Iterator it = Util.getPromptComponentModels(rootGroupModel, false).iterator(); it.hasNext();) {
            context.addPromptView((PromptComponentModelInterface) it.next());
        }
    }

    public PromptGroupPanelModelInterface getRootGroupModel() {
        return rootGroupModel;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isAllRequiredPromptsValid() {
        // Passing true leaves out the prompts of choice groups that their modal prompt's value
        // does not choose.
        for (Iterator it = Util.getPromptComponentModels(rootGroupModel, true).iterator(); it.hasNext();) {
            PromptComponentModelInterface model = (PromptComponentModelInterface) it.next();
            // The null check comes first, so isPromptValueValid is never called with a null value.
            if (model.getPromptDefinition().isRequired()
                    && (model.getPromptValue() == null || !model.getPromptDefinition().isPromptValueValid(model.getPromptValue()))) {
                return false;
            }
        }
        // Also true when no prompt is required or the tree holds no prompts.
        return true;
    }
}
