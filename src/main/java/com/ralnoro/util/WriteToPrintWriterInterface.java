package com.ralnoro.util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An object that renders itself to a PrintWriter.
 */
public interface WriteToPrintWriterInterface
  {
    /**
     * PrintWriter itself throws no IOException; the clause allows other I/O in implementations.
     */
    void write(PrintWriter out) throws IOException;
  }
