package com.ralnoro.util.transforms;

/**
 * Thrown when a value cannot be transformed.
 */
public class TransformException extends Exception
  {
    /**
     * Carries only a message; the causing exception is not attached.
     */
    public TransformException(String message)
      { super(message); }
  }
