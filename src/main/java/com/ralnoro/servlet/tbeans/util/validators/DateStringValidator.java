package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Passes when the element's value is a date written in the format's pattern (the short date
 * pattern of the default locale unless set):
 * <code>sas_isDateString(value, 'pattern', 'containerId', onChange)</code>. The container id names
 * the element holding the date field on the page; onChange is true when the check runs as the
 * value changes.
 */
public class DateStringValidator implements ValidationInterface, JavaScriptValidationOnChangeInterface
  {
    public static final String RB_KEY = "DateStringValidator.";

    /**
     * The default pattern is read when the validator is created, from the default locale at that
     * time.
     */
    private SimpleDateFormat format = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
    private String containerId;
    private boolean validationOnChange;

    public void setFormat(SimpleDateFormat format)
      { this.format = format; }

    public void setContainerId(String containerId)
      { this.containerId = containerId; }

    public void setValidationOnChange(boolean onChange)
      { validationOnChange = onChange; }

    public String createValidationFunctionCall(TransformationInterface element)
      {
        // String arguments are escaped for quoted script literals. A null container id becomes the
        // literal null, not a string. For example, id "d1", pattern "M/d/yy", no container and
        // onChange off give sas_isDateString(document.getElementById('d1').value, 'M/d/yy', null,
        // false).
        return "sas_isDateString(document.getElementById('" + Strings.escapeForJavaScript(element.getId()) + "').value, '"
            + Strings.escapeForJavaScript(format.toPattern()) + "', "
            + (containerId == null ? "null" : "'" + Strings.escapeForJavaScript(containerId) + "'") + ", " + validationOnChange + ")";
      }

    /**
     * The pattern is passed as {0}, so the message can show the form expected.
     */
    public String getErrorMessage(Locale locale)
      { return MessageFormat.format(RB.getStringResource(RB_KEY, "errorMessage.fmt.txt", locale), format.toPattern()); }
  }
