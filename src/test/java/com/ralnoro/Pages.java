/*
 * Test helper that writes a control into a String for a GET of /app/page under context path /app,
 * setting the request on the control before its write call and flushing the writer before the text
 * is read.
 */
package com.ralnoro;

import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Writes a control for a page request of the web application at /app, as a page does.
 */
public class Pages {

    public static MockHttpServletRequest request() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
        request.setContextPath("/app");
        return request;
    }

    public static String render(TransformationInterface control) throws IOException {
        // Each one-argument call uses a fresh request.
        return render(control, request());
    }

    public static String render(TransformationInterface control, MockHttpServletRequest request) throws IOException {
        control.setRequest(request);
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        control.write(out);
        out.flush();
        return sw.toString();
    }
}
