package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Transforms any object to its string form: with a locale, numbers and dates in that locale's
 * formats; a null value becomes the null string, itself null unless set.
 */
public class ObjectToStringTransform implements TransformInterface
  {
    private final Locale locale;
    private String nullString;

    public ObjectToStringTransform()
      { this(null); }

    public ObjectToStringTransform(Locale locale)
      { this.locale = locale; }

    public void setNullString(String nullString)
      { this.nullString = nullString; }

    public Object transform(Object value)
      {
        if (value == null)
          { return nullString; }
        // Numbers are checked before dates, and java.sql dates are Dates too, so they get the
        // medium date form. With Locale.US, 1234.5 gives "1,234.5"; with no locale, toString.
        if (locale != null && value instanceof Number)
          { return NumberFormat.getInstance(locale).format(value); }
        if (locale != null && value instanceof Date)
          { return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format((Date)value); }
        return value.toString();
      }
  }
