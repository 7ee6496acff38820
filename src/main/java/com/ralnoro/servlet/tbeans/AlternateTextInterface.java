package com.ralnoro.servlet.tbeans;

/**
 * A component that shows alternate text for its image.
 */
public interface AlternateTextInterface
  {
    /**
     * The text shown in place of the component's image.
     */
    void setAlternateText(String alternateText);
  }
