package com.ralnoro.servlet.tbeans.models;

/**
 * An entry of a list or palette: the text shown and the value submitted.
 */
public interface ItemInterface
  {
    String getText();
    void setText(String text);
    /**
     * The value submitted for the entry; the text is only shown.
     */
    String getValue();
    void setValue(String value);
  }
