package com.ralnoro.util;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes a SimpleTemplate text filled from a dictionary.
 */
public class SimpleTemplateToPrintWriter {

    public static void write(String template, Map dictionary, PrintWriter out) {
        out.print(SimpleTemplate.format(template, dictionary));
    }
}
