package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the document type declaration that starts a page.
 */
public class DocType {

    /** Writes the declaration of the document type, e.g. "html"; nothing when there is none. */
    public static void write(Writer out, String docType) throws IOException {
        // Null or empty writes nothing. The type is written as given, with no escaping.
        if (docType != null && docType.length() > 0) {
            out.write("<!DOCTYPE " + docType + ">");
        }
    }
}
