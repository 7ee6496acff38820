/*
 * Adapts java.util.logging to the logger interface: each getLogger call looks up the JDK logger of
 * that name and wraps it in a new adapter, mapping debug to FINE, warn to WARNING and error to
 * SEVERE.
 */
package com.ralnoro.util.log;

import com.ralnoro.util.log.fs.ServicesLogFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out named loggers backed by java.util.logging.
 */
public class LoggerRepository
  {
    public static CommonLoggerInterface getLogger(String name, ServicesLogFactory factory)
      {
        // Logger.getLogger returns one shared JDK logger per name, so adapters made for the same
        // name share its level and handlers.
        final Logger logger = Logger.getLogger(name);
        return new CommonLoggerInterface()
          {
            public boolean isDebugEnabled() { return logger.isLoggable(Level.FINE); }
            public boolean isWarnEnabled() { return logger.isLoggable(Level.WARNING); }
            public boolean isErrorEnabled() { return logger.isLoggable(Level.SEVERE); }
            public void debug(String message) { logger.fine(message); }
            public void warn(String message) { logger.warning(message); }
            public void warn(String message, Throwable t) { logger.log(Level.WARNING, message, t); }
            public void error(String message) { logger.severe(message); }
            public void error(String message, Throwable t) { logger.log(Level.SEVERE, message, t); }
          };
      }
  }
