/*
 * Builds the page-script call that passes only when an element's value is not blank, and returns a
 * fixed localized error message.
 */
package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.util.Locale;

/**
 * Passes when the element's value holds something other than white space:
 * <code>sas_isNonBlank(value)</code>.
 */
public class RequiredStringValidator implements ValidationInterface
  {
    public static final String RB_KEY = "RequiredStringValidator.";

    public String createValidationFunctionCall(TransformationInterface element)
      { return "sas_isNonBlank(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value)"; }

    /**
     * Unlike the minimum and maximum checks, this returns the message as it is found, with no
     * value formatted into it.
     */
    public String getErrorMessage(Locale locale)
      { return RB.getStringResource(RB_KEY, "errorMessage.txt", locale); }
  }
