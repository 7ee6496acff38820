// Stand-in for the prompt framework: a prompt whose values are chosen from a value provider's list.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Chooses one value, or several, among the ValueItems of a value provider. A chosen item, or the
 * text of an item's value, stands for that item's value; several values are held as a List. A
 * value no item has breaks the rules, as does a count of values outside the bounds.
 */
public class SelectableDefinition extends PromptDefinition implements MutableSelectableDefinitionInterface, ValueProviderDefinitionInterface {

    private final ValueProviderInterface valueProvider;
    private final int selectionType;
    private int minimumValueCount;
    private int maximumValueCount;

    private final DataTypeInterface choiceType = new DataTypeInterface() {

        public Object coerceValue(Object value, Locale locale) {
            if (value instanceof Object[]) {
                value = Arrays.asList((Object[]) value);
            }
            if (!(value instanceof Collection)) {
                return choiceValue(value, locale);
            }
            List values = new ArrayList();
            for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
                values.add(choiceValue(it.next(), locale));
            }
            return values;
        }

        public String getDisplayString(Object value, Locale locale) {
            return value == null ? "" : value.toString();
        }
    };

    public SelectableDefinition(String name, String label, ValueProviderInterface valueProvider, int selectionType) {
        super(name, label, null);
        this.valueProvider = valueProvider;
        this.selectionType = selectionType;
    }

    public DataTypeInterface getPromptDataType() {
        return choiceType;
    }

    public ValueProviderInterface getValueProvider() {
        return valueProvider;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public int getMinimumValueCount() {
        return minimumValueCount;
    }

    public void setMinimumValueCount(int minimumValueCount) {
        this.minimumValueCount = minimumValueCount;
    }

    public int getMaximumValueCount() {
        return maximumValueCount;
    }

    public void setMaximumValueCount(int maximumValueCount) {
        this.maximumValueCount = maximumValueCount;
    }

    public Collection getPromptValueValidationErrors(Object value, Locale locale) {
        Collection errors = super.getPromptValueValidationErrors(value, locale);
        Collection values = value instanceof Collection ? (Collection) value : value == null ? new ArrayList() : Arrays.asList(new Object[] {value});
        List choices = getChoices(locale);
        for (Iterator it = values.iterator(); choices != null && it.hasNext();) {
            Object one = it.next();
            if (findChoice(choices, one) == null) {
                errors.add(one + " is not one of the choices.");
            }
        }
        if (values.size() > 0 && values.size() < minimumValueCount) {
            errors.add("Choose at least " + minimumValueCount + " values.");
        }
        if (maximumValueCount > 0 && values.size() > maximumValueCount) {
            errors.add("Choose at most " + maximumValueCount + " values.");
        }
        return errors;
    }

    /** The value of the item given, or of the item whose value has the text given. */
    private Object choiceValue(Object value, Locale locale) {
        if (value instanceof ValueItem) {
            return ((ValueItem) value).getValue();
        }
        ValueItem item = findChoice(getChoices(locale), value);
        return item == null ? value : item.getValue();
    }

    /** The provider's items, or null when it gives a tree or fails. */
    private List getChoices(Locale locale) {
        try {
            Object choices = valueProvider.getValues(locale);
            return choices instanceof List ? (List) choices : null;
        } catch (ValueProviderException e) {
            return null;
        }
    }

    /** The item whose value has the value's text, or null. */
    private static ValueItem findChoice(List choices, Object value) {
        for (Iterator it = choices == null ? null : choices.iterator(); value != null && it != null && it.hasNext();) {
            ValueItem item = (ValueItem) it.next();
            if (String.valueOf(item.getValue()).equals(value.toString())) {
                return item;
            }
        }
        return null;
    }
}
