package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A transformation bean: a named component that writes its markup for a request.
 */
public interface TransformationInterface
  {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    /** Sets the text describing the component, e.g. to screen readers. */
    void setDescription(String description);

    Locale getLocale();

    boolean isVisible();

    /**
     * TemplateSupport sets the request and response before calling write, so write may read them.
     */
    void setRequest(HttpServletRequest request);

    void setResponse(HttpServletResponse response);

    void write(PrintWriter out) throws IOException;
  }
