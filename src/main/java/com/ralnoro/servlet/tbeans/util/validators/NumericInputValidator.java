/*
 * Builds the page-script call that checks whether an element's value is a number, and looks up the
 * error message under this class's resource prefix.
 */
package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.util.Locale;

/**
 * Passes when the element's value is a number: <code>sas_isNumeric(value)</code>.
 */
public class NumericInputValidator implements ValidationInterface
  {
    public static final String RB_KEY = "NumericInputValidator.";

    /**
     * The value is read by element id when the script runs, not here.
     */
    public String createValidationFunctionCall(TransformationInterface element)
      { return "sas_isNumeric(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value)"; }

    public String getErrorMessage(Locale locale)
      { return RB.getStringResource(RB_KEY, "errorMessage.txt", locale); }
  }
