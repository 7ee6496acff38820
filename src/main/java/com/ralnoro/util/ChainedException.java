package com.ralnoro.util;

/**
 * A checked exception that may wrap the exception that caused it.
 */
public class ChainedException extends Exception
  {
    /**
     * Takes only a message; getTargetException reads any cause through getCause.
     */
    public ChainedException(String message)
      { super(message); }

    /** The exception that caused the given one, or null. */
    public static Throwable getTargetException(Throwable t)
      { return t == null ? null : t.getCause(); }
  }
