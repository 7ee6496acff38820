package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A transformation written inside a container div that can be refreshed alone.
 */
public interface TransformationInterface2 extends TransformationInterface
  {
    String getContainerId();

    /**
     * Writes only this component's markup, for refreshing its container div alone.
     */
    void writePartialRefresh(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws IOException;

    TransformationInterface2 getPartialRefreshProxy();

    void setPartialRefreshProxy(TransformationInterface2 proxy);
  }
