package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.GenericValidatorInterface;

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

    /**
     * Object data reads and writes the text property, so binding code sees the entry's text.
     */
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
     * With a validator, the handlers of the events chosen for validation first call
     * <code>sas_validate('&lt;id&gt;')</code>, which runs the check registered for the element.
     */
    protected String getEventScript(String attribute, String script)
      {
        // Only onblur, onchange and onkeypress can take the validation call, and any other
        // attribute gets its script back unchanged. Blur and change are on by default, key press
        // off.
        boolean on = "onblur".equals(attribute) ? validateOnBlur
            : "onchange".equals(attribute) ? validateOnChange : "onkeypress".equals(attribute) && validateOnKeyPress;
        if (!on || getValidator() == null)
          { return script; }
        // The id is escaped for a JavaScript string literal, so a quote in the id cannot end the
        // argument early.
        String validate = "sas_validate('" + Strings.escapeForJavaScript(getId()) + "');";
        // Validation runs before the element's own handler. For example, id "a" with "f();" gives
        // "sas_validate('a'); f();".
        return script == null ? validate : validate + " " + script;
      }
  }
