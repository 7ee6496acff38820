package com.ralnoro.servlet.tbeans.form;

/**
 * Base of a check box: a form element with a label text that, when checked, submits its value.
 */
public abstract class BaseCheckBox extends BaseFormElement {

    /**
     * The label shown beside the box.
     */
    public abstract void setText(String text);

    /** The value submitted while checked. */
    public abstract void setValue(String value);

    /**
     * Whether the box is checked, and so whether its value is submitted.
     */
    public abstract void setSelected(boolean selected);
}
