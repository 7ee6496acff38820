package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.util.Locale;

/**
 * Passes when the element's value is a whole number written in the base (10 unless set):
 * <code>sas_isInteger(value, base)</code>.
 */
public class IntegerInputValidator implements ValidationInterface
  {
    public static final String RB_KEY = "IntegerInputValidator.";

    /**
     * The base is written as a plain number literal into the call.
     */
    private int base = 10;

    public void setBase(int base)
      { this.base = base; }

    /**
     * The id is escaped because it sits in a quoted literal. For example, id "n" and base 16 give
     * sas_isInteger(document.getElementById('n').value, 16).
     */
    public String createValidationFunctionCall(TransformationInterface element)
      { return "sas_isInteger(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value, " + base + ")"; }

    public String getErrorMessage(Locale locale)
      { return RB.getStringResource(RB_KEY, "errorMessage.txt", locale); }
  }
