package com.ralnoro.servlet.tbeans;

/**
 * A component that shows its own image, given by file name, while disabled.
 */
public interface DisabledImageInterface
  {
    /**
     * Takes a file name, while setDisabledImageKey takes a theme image key.
     */
    void setDisabledImage(String image);
  }
