// Stand-in for the value provider service: a provider over a list of ValueItems given by the caller.
package com.ralnoro.storage.valueprovider;

import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provides the ValueItems it was given, in their order, and searches their labels.
 */
public class ListValueProvider implements ValueProviderInterface, ListSearchInterface {

    private final List items;
    private boolean valueDisplayed;

    public ListValueProvider(List items) {
        this.items = new ArrayList(items);
    }

    public Object getValues(Locale locale) {
        return new ArrayList(items);
    }

    public boolean isValueDisplayed() {
        return valueDisplayed;
    }

    public void setValueDisplayed(boolean valueDisplayed) {
        this.valueDisplayed = valueDisplayed;
    }

    public boolean isSearchable() {
        return true;
    }

    public List search(String text, Locale locale) {
        String lower = text == null ? "" : text.toLowerCase(locale);
        List found = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            ValueItem item = (ValueItem) items.get(i);
            String label = item.getLabel(locale);
            if (label != null && label.toLowerCase(locale).indexOf(lower) >= 0) {
                found.add(item);
            }
        }
        return found;
    }
}
