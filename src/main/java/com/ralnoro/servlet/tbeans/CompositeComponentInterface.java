package com.ralnoro.servlet.tbeans;

import java.util.Map;

/**
 * A component made of named child components.
 */
public interface CompositeComponentInterface
  {
    /** The child components by key. */
    Map getComponents();
  }
