// Stand-in for the prompt framework: a group of prompts and subgroups.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A labelled group of prompt definitions and subgroups, in their order.
 */
public interface PromptGroupInterface {

    String getPromptGroupLabel(Locale locale);

    boolean isPromptGroupHidden();

    /** The definitions and subgroups, in their order. */
    List getPromptDefinitionsAndSubgroups();

    /** The group's definitions; with recursive, those of all its subgroups too. */
    Collection getPromptDefinitions(boolean recursive);

    /** The group's subgroups; with recursive, their subgroups too. */
    Collection getPromptSubgroups(boolean recursive);

    /** The group, this one or one below it, directly holding the definition; null when none does. */
    PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface definition);
}
