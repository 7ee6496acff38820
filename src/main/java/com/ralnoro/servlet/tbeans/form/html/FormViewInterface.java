package com.ralnoro.servlet.tbeans.form.html;

import java.util.HashMap;

/**
 * A view that posts through a form it writes around its controls: its own form object or a
 * default one, and the additional parameters written as hidden fields.
 */
public interface FormViewInterface {

    Form getFormObject();

    /**
     * The form used when no form object of its own is set.
     */
    Form getDefaultFormObject();

    void setFormObject(Form form);

    HashMap getAdditionalParameters();

    void setAdditionalParameters(HashMap parameters);

    /**
     * Adds one name and value, written as a hidden field inside the form.
     */
    void setAdditionalParameter(String name, String value);

    boolean isFormEnabled();

    void setFormEnabled(boolean enabled);
}
