package com.ralnoro.util.transforms;

/**
 * Transforms any object to its string form; null stays null.
 */
public class ObjectToStringTransform implements TransformInterface
  {
    public Object transform(Object value)
      { return value == null ? null : value.toString(); }
  }
