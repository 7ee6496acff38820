package com.ralnoro.util.log.fs;

/**
 * Selects the log configuration of the file-service classes; java.util.logging serves it, so the
 * repository gives them ordinary named loggers.
 */
public class ServicesLogFactory
  {
  }
