package com.ralnoro;

import com.ralnoro.util.RBSupport;

import java.util.Locale;

/**
 * The missing values a data value can hold: the blank character value and the dot numeric value.
 */
public enum MissingValues
  {
    _BLANK_(""),
    Dot(".");

    private final String code;

    private MissingValues(String code)
      { this.code = code; }

    /** The form a missing value takes in a request or query. */
    public static String toQueryString(MissingValues value)
      { return value.code; }

    /** The localized text shown for a missing value. */
    public static String toDisplayString(MissingValues value, Locale locale)
      { return RBSupport.getString(MissingValues.class, "MissingValues." + value.name() + ".txt", locale); }
  }
