package com.ralnoro.servlet.tbeans;

import java.util.Map;

/**
 * A component styled by a map of style keys to StyleInfo objects.
 */
public interface StyleMapInterface
  {
    /**
     * Sets the map from style keys to StyleInfo objects.
     */
    void setStyleMap(Map styleMap);
  }
