/*
 * Builds a page-script check that an element's value is a number no smaller than minValue, and a
 * localized error message that names the same limit. Both are built fresh on each call, so
 * setMinValue affects only calls made after it.
 */
package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Passes when the element's value is a number not below the minimum (0 unless set):
 * <code>sas_isMinimumValue(value, min)</code>.
 */
public class MinimumValueValidator implements ValidationInterface
  {
    public static final String RB_KEY = "MinimumValueValidator.";

    /**
     * Zero when neither the int constructor nor setMinValue has set it.
     */
    private int minValue;

    public MinimumValueValidator()
      { }

    public MinimumValueValidator(int minValue)
      { this.minValue = minValue; }

    public void setMinValue(int minValue)
      { this.minValue = minValue; }

    /**
     * The id is escaped for a quoted script string; the limit is written as a plain integer
     * literal.
     */
    public String createValidationFunctionCall(TransformationInterface element)
      { return "sas_isMinimumValue(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value, " + minValue + ")"; }

    /**
     * The limit fills the format's first placeholder, so a minimum of 5 is shown as "5".
     */
    public String getErrorMessage(Locale locale)
      { return MessageFormat.format(RB.getStringResource(RB_KEY, "errorMessage.fmt.txt", locale), String.valueOf(minValue)); }
  }
