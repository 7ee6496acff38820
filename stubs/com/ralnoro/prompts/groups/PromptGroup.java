// Stand-in for the prompt framework: a group of prompts and subgroups held in memory.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A group holding the definitions and subgroups its caller adds, in that order.
 */
public class PromptGroup implements PromptGroupInterface {

    private final String label;
    private final List items = new ArrayList();
    private boolean hidden;

    public PromptGroup(String label) {
        this.label = label;
    }

    /** Adds a prompt definition or a subgroup at the end; returns this group. */
    public PromptGroup add(Object item) {
        items.add(item);
        return this;
    }

    public String getPromptGroupLabel(Locale locale) {
        return label;
    }

    public boolean isPromptGroupHidden() {
        return hidden;
    }

    public void setPromptGroupHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public List getPromptDefinitionsAndSubgroups() {
        return new ArrayList(items);
    }

    public Collection getPromptDefinitions(boolean recursive) {
        return collect(PromptDefinitionInterface.class, recursive);
    }

    public Collection getPromptSubgroups(boolean recursive) {
        return collect(PromptGroupInterface.class, recursive);
    }

    public PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface definition) {
        if (items.contains(definition)) {
            return this;
        }
        for (Iterator it = getPromptSubgroups(false).iterator(); it.hasNext();) {
            PromptGroupInterface found = ((PromptGroupInterface) it.next()).findPromptSubgroup(definition);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The items of the kind, followed, with recursive, by those of each subgroup in turn. */
    private List collect(Class kind, boolean recursive) {
        List found = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (kind.isInstance(item)) {
                found.add(item);
            }
            if (recursive && item instanceof PromptGroup) {
                found.addAll(((PromptGroup) item).collect(kind, true));
            }
        }
        return found;
    }
}
