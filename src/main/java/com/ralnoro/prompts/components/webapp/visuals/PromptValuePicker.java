package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Locale;

/**
 * The value picker of a prompt: browses the values of the prompt's provider in the prompt's
 * selection mode, between the least and most number of values the prompt allows.
 */
public class PromptValuePicker extends ValuePicker {

    private static final long serialVersionUID = 1L;

    public PromptValuePicker(PromptDefinitionInterface definition, ValueProviderInterface provider, int selectionMode, Locale locale) {
        // The picker is always in browse mode; the remaining settings of the base class are left
        // null or false.
        super(provider, BROWSE_MODE, selectionMode, null, false, null, null, null);
        // Only a mutable selectable definition sets the value count limits; any other keeps the
        // picker's own.
        if (definition instanceof MutableSelectableDefinitionInterface) {
            setMinimumValueCount(((MutableSelectableDefinitionInterface) definition).getMinimumValueCount());
            setMaximumValueCount(((MutableSelectableDefinitionInterface) definition).getMaximumValueCount());
        }
        setLocale(locale);
    }
}
