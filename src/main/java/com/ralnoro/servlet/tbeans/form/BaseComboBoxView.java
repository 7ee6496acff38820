package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;

import java.io.PrintWriter;

/**
 * Base of a combo box: a choice box whose value may also be typed when editable, drawn with a
 * drop-down list of at most the maximum row count rows (0: all), or over a native select inside
 * an iframe.
 */
@SASScope("ALL")
public abstract class BaseComboBoxView extends BaseChoiceBox
  {
    private boolean editable;
    private boolean renderUsingIFrame;
    /**
     * 0, the default, shows all rows.
     */
    private int maximumRowCount;

    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public boolean isRenderUsingIFrame() { return renderUsingIFrame; }
    public void setRenderUsingIFrame(boolean iframe) { renderUsingIFrame = iframe; }
    public int getMaximumRowCount() { return maximumRowCount; }
    public void setMaximumRowCount(int rows) { maximumRowCount = rows; }

    /**
     * Writes, inside an open script block, the validator of the client object
     * <code>&lt;id&gt;_Obj</code>: it runs the check registered for the object's text component.
     */
    protected void writeJavaScriptValidatorObject(PrintWriter out)
      {
        // Writes nothing without a validator. Call it inside an open script block, after <id>_Obj
        // has been created.
        if (getValidator() != null)
          { out.println(getId() + "_Obj.validator = function(){ return sas_validate(" + getId() + "_Obj.textComponent.id); };"); }
      }

    /**
     * Writes, inside an open script block, the validate function of the client object: it runs
     * the object's validator and keeps the result in <code>valid</code>.
     */
    protected void writeJavaScriptObjectValidate(PrintWriter out)
      {
        // validate calls this.validator, so writeJavaScriptValidatorObject must have written it
        // first.
        if (getValidator() != null)
          { out.println(getId() + "_Obj.validate = function(){ this.valid = this.validator(); return this.valid; };"); }
      }
  }
