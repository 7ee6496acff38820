package com.ralnoro.servlet.tbeans.features;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * An add-on of a component (locked headers, AJAX editing ...) that writes its own markup and
 * script after the component has written itself.
 */
public interface Feature
{
    /**
     * Called after the component has written its own markup, once for each feature, in the list's
     * order.
     */
    void writeFeature(HttpServletRequest request, PrintWriter out) throws IOException;
}
