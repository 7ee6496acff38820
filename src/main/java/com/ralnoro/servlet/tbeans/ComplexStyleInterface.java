package com.ralnoro.servlet.tbeans;

import java.util.Map;

/**
 * A component styled by a map from its style area keys to StyleInfo values.
 */
public interface ComplexStyleInterface
  {
    /**
     * BaseTreeView casts the values to StyleInfo, so other value types fail there.
     */
    Map getStyleMap();
  }
