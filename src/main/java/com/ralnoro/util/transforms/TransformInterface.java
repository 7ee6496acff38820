package com.ralnoro.util.transforms;

/**
 * Converts a value from one type to another.
 */
public interface TransformInterface
  {
    /**
     * Implementations here may return null, e.g. for null or empty input.
     */
    Object transform(Object value) throws TransformException;
  }
