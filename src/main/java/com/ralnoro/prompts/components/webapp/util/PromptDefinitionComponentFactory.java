package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.datatypes.BaseDateType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.TimeStampType;
import com.ralnoro.datatypes.TimeType;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.components.webapp.visuals.PromptValuePicker;
import com.ralnoro.prompts.definitions.BaseDefinitionRange;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.tbeans.html.TimePicker;
import com.ralnoro.servlet.tbeans.html.TimeStampPicker;
import com.ralnoro.servlet.tbeans.range.BaseRange;
import com.ralnoro.servlet.tbeans.range.html.TimePickerRange;
import com.ralnoro.servlet.tbeans.range.html.TimeStampPickerRange;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

/**
 * Chooses the widget a prompt definition is shown with: a choice box for one value of a list, a
 * PromptValuePicker for several values or for values a dynamic provider reads, a range of two
 * widgets for a range, a date, time or time-stamp picker for values of those types and a text
 * entry for any other value.
 */
public class PromptDefinitionComponentFactory {

    /** The key of a range's Apply button. */
    public static final String APPLY_BUTTON = "APPLY_BUTTON";

    /**
     * The id names the widget; the two halves of a range are made with a null id.
     */
    public TransformationInterface createComponent(PromptDefinitionInterface definition, String id, Locale locale) {
        if (definition instanceof BaseDefinitionRange) {
            DataTypeInterface type = ((BaseDefinitionRange) definition).getElementType();
            // Time stamps and times have range widgets of their own; any other element type pairs
            // two single-value widgets.
            if (type instanceof TimeStampType) {
                return new TimeStampPickerRange();
            }
            if (type instanceof TimeType) {
                return new TimePickerRange();
            }
            return new BaseRange(createValueComponent(type, null), createValueComponent(type, null));
        }
        if (definition instanceof ValueProviderDefinitionInterface) {
            ValueProviderInterface provider = ((ValueProviderDefinitionInterface) definition).getValueProvider();
            // A definition that is not selectable counts as single selection.
            int selection = definition instanceof SelectableDefinitionInterface
                    ? ((SelectableDefinitionInterface) definition).getSelectionType() : ValuePicker.SINGLE_SELECTION;
            // Only a single selection from a provider that is not dynamic gets a choice box, whose
            // values are read here once; every other case gets a picker.
            if (selection == ValuePicker.SINGLE_SELECTION && !(provider instanceof DynamicValueProviderInterface)) {
                return createChoiceBox(provider, id, locale);
            }
            return new PromptValuePicker(definition, provider, selection, locale);
        }
        // Neither a range nor a provider definition: one widget of the prompt's data type.
        return createValueComponent(definition.getPromptDataType(), id);
    }

    /** The widget of one value of the data type. */
    protected BaseTransformation createValueComponent(DataTypeInterface type, String id) {
        // The checks run in this order, so a type that matches several of them gets the first
        // widget.
        if (type instanceof TimeStampType) {
            return new TimeStampPicker();
        }
        if (type instanceof TimeType) {
            return new TimePicker();
        }
        if (type instanceof BaseDateType) {
            return new DatePicker(id);
        }
        return new TextEntry(id);
    }

    /** A choice box of the provider's values; empty when they cannot be read. */
    private ChoiceBox createChoiceBox(ValueProviderInterface provider, String id, Locale locale) {
        // Kept when reading fails, so the choice box is still made, with no choices.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        try {
            // The provider's values are cast to List; a value of another type throws
            // ClassCastException, which is not caught here.
            model = new DefaultComboBoxModel(((List) provider.getValues(locale)).toArray());
        } catch (ValueProviderException e) {
            // The failure is logged, not thrown, and the prompt shows an empty box.
            LoggerRepository.getLogger(PromptDefinitionComponentFactory.class.getName(), null).error(e.getMessage(), e);
        }
        return new ChoiceBox(id, model);
    }
}
