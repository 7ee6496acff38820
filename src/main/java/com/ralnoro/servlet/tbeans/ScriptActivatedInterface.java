package com.ralnoro.servlet.tbeans;

/**
 * A component whose URL is a script call rather than a page address.
 */
public interface ScriptActivatedInterface
  {
    /**
     * When true, the component's URL is run as a script call.
     */
    boolean isScriptActivated();

    void setScriptActivated(boolean scriptActivated);
  }
