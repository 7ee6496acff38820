package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;

/**
 * Base of the hidden fields: a named value sent with the form and not shown.
 */
@SASScope("ALL")
public abstract class BaseHidden extends BaseFormElement
  {
    /**
     * Sent with the form and never shown.
     */
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
  }
