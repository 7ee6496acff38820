/*
 * Builds a page-script check that an element's value is a number no larger than maxValue, and a
 * localized error message that names the same limit. Both are built fresh on each call, so
 * setMaxValue affects only calls made after it.
 */
package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Passes when the element's value is a number not above the maximum (0 unless set):
 * <code>sas_isMaximumValue(value, max)</code>.
 */
public class MaximumValueValidator implements ValidationInterface
  {
    public static final String RB_KEY = "MaximumValueValidator.";

    /**
     * Zero when neither the int constructor nor setMaxValue has set it.
     */
    private int maxValue;

    public MaximumValueValidator()
      { }

    public MaximumValueValidator(int maxValue)
      { this.maxValue = maxValue; }

    public void setMaxValue(int maxValue)
      { this.maxValue = maxValue; }

    /**
     * The id is escaped for a quoted script string; the limit is written as a plain integer
     * literal.
     */
    public String createValidationFunctionCall(TransformationInterface element)
      { return "sas_isMaximumValue(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value, " + maxValue + ")"; }

    /**
     * The limit fills the format's first placeholder, so a maximum of 50 is shown as "50".
     */
    public String getErrorMessage(Locale locale)
      { return MessageFormat.format(RB.getStringResource(RB_KEY, "errorMessage.fmt.txt", locale), String.valueOf(maxValue)); }
  }
