package com.ralnoro.servlet.tbeans;

/**
 * A component that shows a text label.
 */
public interface LabelInterface
  {
    /**
     * The label text is shown as it is given.
     */
    void setLabel(String label);
  }
