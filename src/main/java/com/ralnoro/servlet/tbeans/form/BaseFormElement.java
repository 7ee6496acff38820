/*
 * Holds a form element's common settings and writes them as HTML attributes and page script. A
 * subclass's write prints its opening tag and calls write here, which adds the escaped tab index,
 * access key and event attributes and then hands over to BaseTransformation's write; the subclass
 * then closes the tag, as BasePushButton does. Event scripts pass through getEventScript before
 * escaping, so subclasses can extend them. Each script writer emits a complete script block, and
 * only when object creation is enabled or a validator is set.
 */
package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.ValidationInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of the form elements: enabled state, tab index, access key, the page script run on the
 * element's events, its style and its validator. With script object creation enabled the element
 * writes a client object <code>&lt;id&gt;_Obj</code> made by <code>sas_&lt;ClassName&gt;</code>.
 */
@SASScope("ALL")
public abstract class BaseFormElement extends BaseTransformation implements JavaScriptEventHandlerInterface, JavaScriptObjectCreationInterface
  {
    /**
     * Defaults to true; when false the client object gets enabled = false, and BasePushButton
     * writes a disabled attribute.
     */
    private boolean enabled = true;
    /**
     * Kept as a string and written as given; null or empty leaves the attribute out, as for
     * accessKey.
     */
    private String tabIndex;
    private String accessKey;
    /**
     * Each event field holds page script text for that event's attribute; null or empty writes no
     * attribute unless getEventScript supplies one.
     */
    private String onBlur;
    private String onChange;
    private String onClick;
    private String onDblClick;
    private String onFocus;
    private String onKeyDown;
    private String onKeyPress;
    private String onKeyUp;
    private String onMouseDown;
    private String onMouseMove;
    private String onMouseOut;
    private String onMouseOver;
    private String onMouseUp;
    private String onSelect;
    private StyleInfo styleInfo;
    /**
     * When null, writeValidationScript writes nothing and BaseComboBoxView skips its validator
     * functions.
     */
    private ValidationInterface validator;
    /**
     * Off by default, so no client object is written until it is enabled.
     */
    private boolean javaScriptObjectCreationEnabled;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getTabIndex() { return tabIndex; }
    public void setTabIndex(String tabIndex) { this.tabIndex = tabIndex; }
    public String getAccessKey() { return accessKey; }
    public void setAccessKey(String accessKey) { this.accessKey = accessKey; }
    public String getOnBlur() { return onBlur; }
    public void setOnBlur(String script) { onBlur = script; }
    public String getOnChange() { return onChange; }
    public void setOnChange(String script) { onChange = script; }
    public String getOnClick() { return onClick; }
    public void setOnClick(String script) { onClick = script; }
    public String getOnDblClick() { return onDblClick; }
    public void setOnDblClick(String script) { onDblClick = script; }
    public String getOnFocus() { return onFocus; }
    public void setOnFocus(String script) { onFocus = script; }
    public String getOnKeyDown() { return onKeyDown; }
    public void setOnKeyDown(String script) { onKeyDown = script; }
    public String getOnKeyPress() { return onKeyPress; }
    public void setOnKeyPress(String script) { onKeyPress = script; }
    public String getOnKeyUp() { return onKeyUp; }
    public void setOnKeyUp(String script) { onKeyUp = script; }
    public String getOnMouseDown() { return onMouseDown; }
    public void setOnMouseDown(String script) { onMouseDown = script; }
    public String getOnMouseMove() { return onMouseMove; }
    public void setOnMouseMove(String script) { onMouseMove = script; }
    public String getOnMouseOut() { return onMouseOut; }
    public void setOnMouseOut(String script) { onMouseOut = script; }
    public String getOnMouseOver() { return onMouseOver; }
    public void setOnMouseOver(String script) { onMouseOver = script; }
    public String getOnMouseUp() { return onMouseUp; }
    public void setOnMouseUp(String script) { onMouseUp = script; }
    public String getOnSelect() { return onSelect; }
    public void setOnSelect(String script) { onSelect = script; }

    public StyleInfo getStyleInfo()
      { return styleInfo; }

    /** Sets the class and inline style written on the element from the StyleInfo. */
    public void setStyleInfo(StyleInfo styleInfo)
      {
        // A null StyleInfo clears both class and style instead of leaving earlier ones in place.
        this.styleInfo = styleInfo;
        setStyleClass(styleInfo == null ? null : styleInfo.getClassid());
        setStyle(styleInfo == null ? null : styleInfo.getStyle());
      }

    public ValidationInterface getValidator()
      { return validator; }

    public void setValidator(ValidationInterface validator)
      { this.validator = validator; }

    public boolean isJavaScriptObjectCreationEnabled()
      { return javaScriptObjectCreationEnabled; }

    public void setJavaScriptObjectCreationEnabled(boolean enabled)
      { javaScriptObjectCreationEnabled = enabled; }

    /**
     * Writes the tab index, access key and event handler attributes, then the custom, style and
     * class attributes.
     */
    public void write(PrintWriter out) throws IOException
      {
        // Pairs each attribute name with its field; the row order is the order the attributes
        // appear in the tag.
        String attributes[][] = {
            {"tabindex", tabIndex}, {"accesskey", accessKey}, {"onblur", onBlur}, {"onchange", onChange},
            {"onclick", onClick}, {"ondblclick", onDblClick}, {"onfocus", onFocus}, {"onkeydown", onKeyDown},
            {"onkeypress", onKeyPress}, {"onkeyup", onKeyUp}, {"onmousedown", onMouseDown},
            {"onmousemove", onMouseMove}, {"onmouseout", onMouseOut}, {"onmouseover", onMouseOver},
            {"onmouseup", onMouseUp}, {"onselect", onSelect}};
        for (int i = 0; i < attributes.length; i++)
          {
            // Only names starting with "on" go through getEventScript, so tabindex and accesskey
            // are written as set, while an override may extend an event script or supply one where
            // the field is null.
            String value = attributes[i][0].startsWith("on") ? getEventScript(attributes[i][0], attributes[i][1]) : attributes[i][1];
            if (value != null && value.length() > 0)
              {
                // Replaces &, double quote, < and > with entities so the value stays inside its
                // double-quoted attribute; for example alert("x") is written
                // onclick="alert(&quot;x&quot;)".
                out.print(" " + attributes[i][0] + "=\""
                    + Strings.replace(value, new char[] {'&', '"', '<', '>'}, new String[] {"&amp;", "&quot;", "&lt;", "&gt;"}) + "\"");
              }
          }
        // Called after the loop, so the custom, style and class attributes follow the event
        // handlers; the tag is still open and the caller closes it.
        super.write(out);
      }

    /** The script written in an event handler attribute, such as "onblur"; subclasses may add to it. */
    protected String getEventScript(String attribute, String script)
      { return script; }

    /** Writes the script creating the element's client object, when object creation is enabled. */
    protected void writeJavaScriptObject(PrintWriter out) throws IOException
      {
        // With creation disabled not even an empty script block is written.
        if (!isJavaScriptObjectCreationEnabled())
          { return; }
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The constructor name comes from the runtime class: an element of class TextEntry with id
        // name1 writes name1_Obj = new sas_TextEntry('name1'); assigned without var, the object is
        // a page global that other scripts reach by id.
        out.println(getId() + "_Obj = new sas_" + getClass().getSimpleName() + "('" + getId() + "');");
        // Only a disabled element writes this line, after the object exists.
        if (!isEnabled())
          { out.println(getId() + "_Obj.enabled = false;"); }
        out.println(JavaScriptIncludeHandler.getEndScript(null));
      }

    /**
     * Writes the script that checks the element's value with its validator when it changes; the
     * check's message is shown when it fails.
     */
    protected void writeValidationScript(PrintWriter out) throws IOException
      {
        if (validator == null)
          { return; }
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The check is registered under the element id; createValidationFunctionCall builds the
        // call for this element, and the localized message is escaped for the double-quoted script
        // string so a quote in it cannot end the string early.
        out.println("sas_addValidator('" + getId() + "', function(){ return " + validator.createValidationFunctionCall(this)
            + "; }, \"" + Strings.escapeForJavaScript(validator.getErrorMessage(getLocale())) + "\");");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
      }
  }
