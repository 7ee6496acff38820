// Stand-in for the prompt framework: a prompt for a range, a lower and an upper value of a data type.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A range of values of an element data type. A value is a two-element array (lower, upper) of the
 * class of its ends, e.g. Integer[] or Date[]; a lower end above the upper one breaks the rules.
 */
public class BaseDefinitionRange extends PromptDefinition {

    private final DataTypeInterface elementType;

    private final DataTypeInterface rangeType = new DataTypeInterface() {

        public Object coerceValue(Object value, Locale locale) {
            if (value == null) {
                return null;
            }
            Object[] ends = value instanceof List ? ((List) value).toArray() : (Object[]) value;
            Object lower = elementType.coerceValue(ends[0], locale);
            Object upper = elementType.coerceValue(ends[1], locale);
            Object range = Array.newInstance(lower != null ? lower.getClass() : upper != null ? upper.getClass() : Object.class, 2);
            Array.set(range, 0, lower);
            Array.set(range, 1, upper);
            return range;
        }

        public String getDisplayString(Object value, Locale locale) {
            return value == null ? "" : elementType.getDisplayString(((Object[]) value)[0], locale) + " - " + elementType.getDisplayString(((Object[]) value)[1], locale);
        }
    };

    public BaseDefinitionRange(String name, String label, DataTypeInterface elementType) {
        super(name, label, null);
        this.elementType = elementType;
    }

    /** The data type of each end. */
    public DataTypeInterface getElementType() {
        return elementType;
    }

    public DataTypeInterface getPromptDataType() {
        return rangeType;
    }

    public Collection getPromptValueValidationErrors(Object value, Locale locale) {
        Collection errors = super.getPromptValueValidationErrors(value, locale);
        Object[] ends = (Object[]) value;
        if (ends != null && ends[0] instanceof Comparable && ends[1] != null && ((Comparable) ends[0]).compareTo(ends[1]) > 0) {
            errors.add("The lower end is above the upper end.");
        }
        return errors;
    }
}
