package com.ralnoro.util;

import com.ralnoro.MissingValues;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A value with the label shown for it and optional named attributes.
 */
public class ValueItem
  {
    /** Attribute naming the parent of a hierarchical value. */
    public static final String PARENT = "PARENT";

    private String label;
    private Object value;
    private Map attributes;

    public ValueItem(String label, Object value)
      {
        this.label = label;
        this.value = value;
      }

    public Object getValue()
      { return value; }

    public String getLabel()
      { return getLabel(Locale.getDefault()); }

    /** The label, or when none is set the value's display form in the locale. */
    public String getLabel(Locale locale)
      {
        // A set label wins even when empty; only null falls back to the value.
        if (label != null)
          { return label; }
        if (value instanceof MissingValues)
          { return MissingValues.toDisplayString((MissingValues)value, locale); }
        // A DatePeriod is a Date too, so it shows here as a medium date without its time.
        if (value instanceof Date)
          { return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format((Date)value); }
        return value == null ? null : value.toString();
      }

    public String getValueAsString()
      { return getValueAsString(Locale.getDefault()); }

    /** The value as the string that is submitted for it. */
    public String getValueAsString(Locale locale)
      {
        // Missing values submit their query form, not the display text used for labels.
        if (value instanceof MissingValues)
          { return MissingValues.toQueryString((MissingValues)value); }
        return value == null ? null : value.toString();
      }

    public void setAttribute(String name, Object attribute)
      {
        // Created on the first set; getAttribute returns null until then.
        if (attributes == null)
          { attributes = new HashMap(); }
        attributes.put(name, attribute);
      }

    public Object getAttribute(String name)
      { return attributes == null ? null : attributes.get(name); }

    /**
     * Uses the default locale.
     */
    public String toString()
      { return getLabel(); }
  }
