package com.ralnoro.util;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The special values (missing values and named special values) a value chooser offers besides
 * the data values, in the order they were added.
 */
public class SupportedSpecialValues
  {
    private final List values = new ArrayList();

    /** Adds a MissingValues or SpecialValues value. */
    public void add(Object value)
      {
        // Anything else, null included, throws IllegalArgumentException carrying the value's text.
        if (!(value instanceof MissingValues) && !(value instanceof SpecialValues))
          { throw new IllegalArgumentException(String.valueOf(value)); }
        // Duplicates by equals are dropped, so a value keeps its first position.
        if (!values.contains(value))
          { values.add(value); }
      }

    /** One ValueItem per value, labelled with its display text. */
    public List getValueItems(Locale locale)
      {
        // A new list on each call.
        List items = new ArrayList();
        for (int i = 0; i < values.size(); i++)
          {
            Object value = values.get(i);
            // Missing values get text of the locale; special values show their name in every
            // locale.
            String label = value instanceof MissingValues ? MissingValues.toDisplayString((MissingValues)value, locale) : ((SpecialValues)value).getName();
            items.add(new ValueItem(label, value));
          }
        return items;
      }
  }
