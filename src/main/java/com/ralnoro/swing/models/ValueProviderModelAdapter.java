package com.ralnoro.swing.models;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.ViewQueryCacheInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.table.MutableTableColumnsInterface;
import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.TreeModel;

/**
 * Turns the values of a value provider into the model a chooser shows: a tree model stays as it
 * is; a list of ValueItems becomes a table model (TABLE_MODEL), a combo box model (COMBO_MODEL)
 * or stays a list (LIST_MODEL). The supported special values come before the provider's values.
 * A combo box shows at most the page size of values and then an item whose value is
 * MORE_VALUES.
 */
public class ValueProviderModelAdapter implements MutableTableColumnsInterface {

    public static final int TABLE_MODEL = 600;
    public static final int LIST_MODEL = 601;
    public static final int COMBO_MODEL = 602;

    /** The value of the last combo box item when the provider has more values than it shows. */
    public static final String MORE_VALUES = "-MORE_VALUES-";

    private final ValueProviderInterface provider;
    private final int mode;
    private final SupportedSpecialValues specialValues;
    private final int pageSize;
    private final Locale locale;
    private ViewQueryCacheInterface viewQueryCache;
    private boolean addNullValueForSingleComboSelection;
    private List additionalValues = new ArrayList();
    private List columns;
    private final Map columnNames = new HashMap();
    private Object model;

    /** The data type is kept by the provider's values themselves and is not needed here. */
    public ValueProviderModelAdapter(ValueProviderInterface provider, DataTypeInterface dataType, int mode,
            SupportedSpecialValues specialValues, int pageSize, Locale locale) {
        this.provider = provider;
        this.mode = mode;
        this.specialValues = specialValues;
        this.pageSize = pageSize;
        this.locale = locale;
    }

    /** Values read are kept in and taken from the cache, keyed by the provider. */
    public void setViewQueryCache(ViewQueryCacheInterface viewQueryCache) {
        this.viewQueryCache = viewQueryCache;
    }

    /** Whether a combo box starts with a blank item whose value is null. */
    public void setAddNullValueForSingleComboSelection(boolean add) {
        addNullValueForSingleComboSelection = add;
    }

    /** The model of the provider's values, built anew; null without a provider. */
    public Object getModel() throws ValueProviderException {
        if (provider == null) {
            return null;
        }
        // A cached value is used as it is. Only a cache miss reads the provider and stores the
        // result.
        Object values = viewQueryCache == null ? null : viewQueryCache.getValues(provider);
        if (values == null) {
            values = provider.getValues(locale);
            if (viewQueryCache != null) {
                viewQueryCache.putValues(provider, values);
            }
        }
        // Tree values skip the special values, the additional values and the mode.
        if (values instanceof TreeModel) {
            return model = values;
        }
        List items = specialValues == null ? new ArrayList() : specialValues.getValueItems(locale);
        // Rows come in this order: special values, then the provider's, then the additional ones.
        // Values that are neither a tree nor a list throw ClassCastException.
        items.addAll((List) values);
        items.addAll(additionalValues);
        if (mode == TABLE_MODEL) {
            ValueItemsToTableModelAdapter table = new ValueItemsToTableModelAdapter(items);
            // Kept so that later setColumns and setColumnName calls reach this table.
            model = table;
            if (columns != null) {
                // Columns are applied before names, because names are keyed by column position.
                table.setColumns(columns);
            }
            for (Iterator it = columnNames.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                table.setColumnName((String) e.getValue(), ((Integer) e.getKey()).intValue());
            }
        } else if (mode == COMBO_MODEL) {
            DefaultComboBoxModel combo = new DefaultComboBoxModel();
            // The blank item is not counted in the page, so a page size of 10 can give 12 items:
            // blank, 10 values and MORE_VALUES.
            if (addNullValueForSingleComboSelection) {
                combo.addElement(new ValueItem("", null));
            }
            // A page size of 0 or less shows every item. With 25 items and a page size of 10,
            // items 0 to 9 are shown, followed by the MORE_VALUES item.
            for (int i = 0; i < items.size() && (pageSize <= 0 || i < pageSize); i++) {
                combo.addElement(items.get(i));
            }
            if (pageSize > 0 && items.size() > pageSize) {
                combo.addElement(new ValueItem(com.ralnoro.swing.visuals.dualselector.RB.getStringResource(
                        "ValueProviderTableSelector.", "moreValues.txt", locale), MORE_VALUES));
            }
            model = combo;
        } else {
            // LIST_MODEL, and any other mode, gives the plain list.
            model = items;
        }
        return model;
    }

    /** The first item of an editable combo box, set apart from the values below it. */
    public ValueItem getSeperatorValue() {
        return new ValueItem("----------", null);
    }

    /**
     * Values shown besides the provider's, such as a chosen value the provider no longer has. They
     * go into every model built later, and those missing from the current combo box model are
     * added to it before MORE_VALUES.
     */
    public void setAdditionalAvailableValues(List items) {
        // Copied, so later changes to the caller's list do not reach the models built afterwards.
        additionalValues = new ArrayList(items);
        if (model instanceof DefaultComboBoxModel) {
            DefaultComboBoxModel combo = (DefaultComboBoxModel) model;
            for (Iterator it = items.iterator(); it.hasNext();) {
                Object item = it.next();
                // Recomputed for each item, because every insert grows the combo box.
                int last = combo.getSize() - 1;
                boolean more = last >= 0 && MORE_VALUES.equals(((ValueItem) combo.getElementAt(last)).getValue());
                // getIndexOf compares with equals, so an item equal to one already shown is not
                // added again. A new item goes just above a trailing MORE_VALUES item, or at the
                // end.
                if (combo.getIndexOf(item) < 0) {
                    combo.insertElementAt(item, more ? last : last + 1);
                }
            }
        }
    }

    /** Applied to the table model now and to those built later. */
    public void setColumns(List columns) {
        // Stored as given. Each table model copies the list when it is applied.
        this.columns = columns;
        if (model instanceof ValueItemsToTableModelAdapter) {
            ((ValueItemsToTableModelAdapter) model).setColumns(columns);
        }
    }

    public void setColumnName(String name, int column) {
        // Kept so that the tables getModel builds later get the name too.
        columnNames.put(Integer.valueOf(column), name);
        if (model instanceof ValueItemsToTableModelAdapter) {
            ((ValueItemsToTableModelAdapter) model).setColumnName(name, column);
        }
    }
}
