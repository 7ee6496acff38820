package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * What a page of components needs before its first component.
 */
public class Components {

    /** Writes the include of the common script library, unless the request has written it already. */
    public static void init(PrintWriter out, HttpServletRequest request) throws IOException {
        // The empty alias writes only the common library, and only when this request has not
        // included it yet.
        JavaScriptIncludeHandler.writeIncludes(out, "", request);
    }
}
