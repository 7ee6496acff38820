package com.ralnoro.servlet.tbeans.util.validators;

/**
 * A validator whose page-script check can run as the value changes; an element that validates on
 * its change event turns this on.
 */
public interface JavaScriptValidationOnChangeInterface
  {
    /**
     * The flag is passed on to the generated check call.
     */
    void setValidationOnChange(boolean onChange);
  }
