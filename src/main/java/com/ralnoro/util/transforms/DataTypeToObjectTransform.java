package com.ralnoro.util.transforms;

import com.ralnoro.datatypes.DataTypeInterface;

import java.util.Locale;

/**
 * Transforms a value to the object a data type holds it as, such as a Date for a DateType given a
 * Date or a date text in the locale.
 */
public class DataTypeToObjectTransform implements TransformInterface
  {
    private final DataTypeInterface dataType;
    private final Locale locale;

    public DataTypeToObjectTransform(DataTypeInterface dataType, Locale locale)
      {
        this.dataType = dataType;
        this.locale = locale;
      }

    /** Throws TransformException when the value cannot be one of the data type. */
    public Object transform(Object value) throws TransformException
      {
        // Only IllegalArgumentException becomes TransformException, keeping its message; any other
        // runtime exception from coerceValue passes through unchanged.
        try
          { return dataType.coerceValue(value, locale); }
        catch (IllegalArgumentException e)
          { throw new TransformException(e.getMessage()); }
      }
  }
