package com.ralnoro.servlet.tbeans;

/**
 * A component styled by one StyleInfo.
 */
public interface StyleInterface
  {
    /**
     * Holds the one StyleInfo that styles this component.
     */
    StyleInfo getStyleInfo();

    void setStyleInfo(StyleInfo styleInfo);
  }
