package com.ralnoro.servlet.tbeans;

/**
 * A component that runs page script when its value changes or it gains or loses the focus.
 */
public interface JavaScriptEventHandlerInterface
  {
    /**
     * Each handler is page script text that runs on that event.
     */
    String getOnChange();

    void setOnChange(String script);

    String getOnFocus();

    void setOnFocus(String script);

    String getOnBlur();

    void setOnBlur(String script);
  }
