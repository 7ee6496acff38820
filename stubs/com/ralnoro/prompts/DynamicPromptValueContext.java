// Stand-in for the prompt framework: the dependencies between prompts, as the caller declares them.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the dependencies declared between prompt definitions and the shown prompts made known,
 * and answers the dependencies of a shown prompt from them.
 */
public class DynamicPromptValueContext implements DynamicPromptValueContextInterface {

    private final List views = new ArrayList();
    private final Map sources = new HashMap();

    /** Declares that the dependent prompt takes its choices from the value of the source prompt. */
    public void addDependency(PromptDefinitionInterface dependent, PromptDefinitionInterface source) {
        List list = (List) sources.get(dependent);
        if (list == null) {
            list = new ArrayList();
            sources.put(dependent, list);
        }
        list.add(source);
    }

    public void addPromptView(PromptViewInterface view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public Collection getDependentPromptViews(PromptViewInterface view) {
        List definitions = (List) sources.get(view.getPromptDefinition());
        List found = new ArrayList();
        for (Iterator it = views.iterator(); definitions != null && it.hasNext();) {
            PromptViewInterface source = (PromptViewInterface) it.next();
            if (definitions.contains(source.getPromptDefinition())) {
                found.add(source);
            }
        }
        return found;
    }

    public boolean isValueSetForAllDependentPromptViews(PromptViewInterface view) {
        for (Iterator it = getDependentPromptViews(view).iterator(); it.hasNext();) {
            PromptViewInterface source = (PromptViewInterface) it.next();
            if (source.getPromptValue() == null || !source.getPromptDefinition().isPromptValueValid(source.getPromptValue())) {
                return false;
            }
        }
        return true;
    }

    public boolean hasDependent(PromptViewInterface view) {
        for (Iterator it = views.iterator(); it.hasNext();) {
            if (getDependentPromptViews((PromptViewInterface) it.next()).contains(view)) {
                return true;
            }
        }
        return false;
    }
}
