/*
 * Declares level checks plus debug, warn and error calls, warn and error optionally with a
 * throwable, for library logging.
 */
package com.ralnoro.util.log;

/**
 * The logging calls the library makes.
 */
public interface CommonLoggerInterface
  {
    boolean isDebugEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void debug(String message);

    void warn(String message);

    void warn(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);
  }
