package com.ralnoro.servlet.tbeans;

/**
 * A component that can be enabled and disabled.
 */
public interface EnabledInterface
  {
    /**
     * Reports whether the component currently takes input and events.
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);
  }
