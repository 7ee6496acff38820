package com.ralnoro.util;

/**
 * A value chooser whose special values can be set.
 */
public interface MutableSupportedSpecialValuesInterface
  {
    SupportedSpecialValues getSupportedSpecialValues();

    /**
     * Sets the special values offered besides the data values.
     */
    void setSupportedSpecialValues(SupportedSpecialValues specialValues);
  }
