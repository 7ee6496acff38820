package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.Writer;

/**
 * Something that renders itself to a writer.
 */
public interface RenderableInterface
  {
    /**
     * Renders the markup to the given writer; failures surface as IOException.
     */
    void write(Writer out) throws IOException;
  }
