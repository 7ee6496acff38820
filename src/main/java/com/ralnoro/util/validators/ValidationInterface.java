package com.ralnoro.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;

/**
 * A check of the value of a form element, run in the browser.
 */
public interface ValidationInterface
  {
    /** The script expression that is true when the element's current value passes. */
    String createValidationFunctionCall(TransformationInterface element);

    /** The message shown when the value fails. */
    String getErrorMessage(Locale locale);
  }
