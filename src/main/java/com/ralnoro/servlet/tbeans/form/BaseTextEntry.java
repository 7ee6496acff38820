package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.GenericValidatorInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of the one-line text entries: the text, the display size in characters, the read-only
 * state, and the events on which the validator, when one is set, checks the text. The object data
 * of a text entry is its text.
 */
@SASScope("ALL")
public abstract class BaseTextEntry extends BaseFormElement implements GenericValidatorInterface
  {
    private String text;
    private int size;
    private boolean readOnly;
    private boolean validateOnBlur = true;
    private boolean validateOnChange = true;
    private boolean validateOnKeyPress;

    public BaseTextEntry()
      { setObjectDataProperty("text"); }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    /** The width in characters; 0 or less leaves the width to the browser. */
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isValidateOnBlur() { return validateOnBlur; }
    public void setValidateOnBlur(boolean validate) { validateOnBlur = validate; }
    public boolean isValidateOnChange() { return validateOnChange; }
    public void setValidateOnChange(boolean validate) { validateOnChange = validate; }
    public boolean isValidateOnKeyPress() { return validateOnKeyPress; }
    public void setValidateOnKeyPress(boolean validate) { validateOnKeyPress = validate; }

    /**
     * Writes the tab index, access key and event handler attributes, then the style attributes.
     * With a validator, the handlers of the events chosen for validation first call
     * <code>sas_validate('&lt;id&gt;')</code>, which runs the check registered for the element.
     */
    public void write(PrintWriter out) throws IOException
      {
        String validate = getValidator() == null ? null : "sas_validate('" + Strings.escapeForJavaScript(getId()) + "');";
        writeEventAttributes(out, withValidation(validateOnBlur, validate, getOnBlur()),
            withValidation(validateOnChange, validate, getOnChange()), withValidation(validateOnKeyPress, validate, getOnKeyPress()));
        super.write(out);
      }

    private static String withValidation(boolean on, String validate, String script)
      {
        if (!on || validate == null)
          { return script; }
        return script == null ? validate : validate + " " + script;
      }
  }
