package com.ralnoro.servlet.tbeans;

/**
 * A component that shows its own image, given by theme image key, while disabled.
 */
public interface DisabledImageKeyInterface
  {
    void setDisabledImageKey(String imageKey);
  }
