// Stand-in for the business query value service: the distinct values of a relational data item, as stored for the item.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Provides the values stored for a data item with setValues (the values the item's query returns),
 * as ValueItems: the first threshold of them when the threshold is above 0, their labels trimmed
 * when asked. The stored values are those left by the item's filters already.
 */
public class IQRelationalDataItemValueProvider implements ValueProviderInterface {

    private static final Map values = new HashMap();

    private final DataItem dataItem;
    private boolean valueDisplayed;
    private boolean trimLabels;
    private boolean honorFilters;
    private int threshold = -1;

    public IQRelationalDataItemValueProvider(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    /** Stores the values (Strings) of the data item. */
    public static synchronized void setValues(DataItem dataItem, List itemValues) {
        values.put(dataItem, new ArrayList(itemValues));
    }

    public Object getValues(Locale locale) {
        List stored;
        synchronized (IQRelationalDataItemValueProvider.class) {
            stored = (List) values.get(dataItem);
        }
        List items = new ArrayList();
        for (int i = 0; stored != null && i < stored.size() && (threshold <= 0 || i < threshold); i++) {
            String value = (String) stored.get(i);
            items.add(new ValueItem(trimLabels ? value.trim() : value, value));
        }
        return items;
    }

    public boolean isValueDisplayed() {
        return valueDisplayed;
    }

    public void setValueDisplayed(boolean valueDisplayed) {
        this.valueDisplayed = valueDisplayed;
    }

    public void setTrimLabels(boolean trimLabels) {
        this.trimLabels = trimLabels;
    }

    /** Whether the item's filters limit the values; the stored values are already filtered. */
    public void setHonorFilters(boolean honorFilters) {
        this.honorFilters = honorFilters;
    }

    /** The most values given; -1 or 0 for all. */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
