package com.ralnoro.servlet.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Percent-encodes text for URLs, byte by byte in a given character encoding, copying the bytes of
 * a chosen set unchanged.
 */
public class URLEncoder {

    /** The bytes a form URL value may hold unchanged: letters, digits and "-_.*". */
    public static final BitSet WWW_FORM_URL_COPY = new BitSet(256);

    static {
        // Each lower-case letter also sets its upper-case one, e.g. 'a' (97) sets 'A' (65).
        for (int c = 'a'; c <= 'z'; c++) {
            WWW_FORM_URL_COPY.set(c);
            WWW_FORM_URL_COPY.set(Character.toUpperCase(c));
        }
        for (int c = '0'; c <= '9'; c++) {
            WWW_FORM_URL_COPY.set(c);
        }
        // Space is not in the set, so it becomes "%20" and never '+'.
        WWW_FORM_URL_COPY.set('-');
        WWW_FORM_URL_COPY.set('_');
        WWW_FORM_URL_COPY.set('.');
        WWW_FORM_URL_COPY.set('*');
    }

    /** The text with every byte outside WWW_FORM_URL_COPY written as %XX. */
    public static String encodeURL(String text, String charset) throws UnsupportedEncodingException {
        return encodeURLBasedOnSet(WWW_FORM_URL_COPY, text, charset, null);
    }

    /**
     * Encodes the text's bytes in charset (UTF-8 when null): bytes in the copy set stay as they
     * are, every other byte becomes %XX. The result is read back in outputCharset, or as ASCII
     * when null (then the copy set should hold ASCII bytes only).
     */
    public static String encodeURLBasedOnSet(BitSet copySet, String text, String charset, String outputCharset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        // An unknown charset name throws UnsupportedEncodingException.
        byte[] bytes = text.getBytes(charset != null ? charset : "UTF-8");
        // Each byte becomes at most three ("%XX"), so the buffer never has to grow.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns bytes above 127 into indices 128 to 255 instead of negative numbers.
            // For example, UTF-8 "é" is 0xC3 0xA9 and becomes "%C3%A9".
            int b = bytes[i] & 0xff;
            if (copySet.get(b)) {
                out.write(b);
            } else {
                out.write('%');
                // forDigit gives lower-case hex letters, which are upper-cased here, so '/' (0x2F)
                // becomes "%2F".
                out.write(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
                out.write(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        // With the default set every output byte is ASCII, so reading it back as US-ASCII loses
        // nothing.
        return new String(out.toByteArray(), outputCharset != null ? outputCharset : "US-ASCII");
    }
}
