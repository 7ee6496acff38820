package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for writing HTML, XML and JavaScript.
 */
public class Strings
  {
    /** Replaces each character of chars found in s by the string at the same index of with. */
    public static String replace(String s, char chars[], String with[])
      {
        if (s == null)
          { return null; }
        StringBuffer sb = new StringBuffer(s.length());
        // One pass over s, so inserted text is never replaced again: the '&' in quoteForXML's
        // "&lt;" stays as it is.
        for (int i = 0; i < s.length(); i++)
          {
            char c = s.charAt(i);
            int k = 0;
            // The first matching entry of chars wins; with needs a string at every index a match
            // can reach.
            while (k < chars.length && chars[k] != c)
              { k++; }
            if (k < chars.length)
              { sb.append(with[k]); }
            else
              { sb.append(c); }
          }
        return sb.toString();
      }

    /** Replaces every occurrence of from by to between start and end (end -1: to the end). */
    public static String replace(String s, int start, int end, String from, String to)
      {
        if (s == null || from == null || from.length() == 0)
          { return s; }
        // Only end is clamped; a start below 0 or beyond end makes substring throw.
        if (end < 0 || end > s.length())
          { end = s.length(); }
        String region = s.substring(start, end);
        StringBuffer sb = new StringBuffer(s.substring(0, start));
        int pos = 0;
        int i;
        // Matches are taken left to right without overlap: replacing "aa" by "b" in "aaa" gives
        // "ba".
        while ((i = region.indexOf(from, pos)) >= 0)
          {
            sb.append(region, pos, i).append(to);
            pos = i + from.length();
          }
        sb.append(region.substring(pos)).append(s.substring(end));
        return sb.toString();
      }

    /** Replaces every occurrence of from by to in the buffer, and returns the buffer. */
    public static StringBuffer replace(StringBuffer sb, String from, String to)
      {
        int i = sb.indexOf(from);
        while (i >= 0)
          {
            sb.replace(i, i + from.length(), to);
            // Searching on after the inserted text lets to contain from, e.g. "a" to "aa", without
            // looping.
            i = sb.indexOf(from, i + to.length());
          }
        return sb;
      }

    /** The text escaped for use inside a quoted JavaScript string literal. */
    public static String escapeForJavaScript(String s)
      { return escapeForJavaScript(s, false); }

    /**
     * The text escaped for a JavaScript string literal; with escapeHtml the characters &lt; and
     * &gt; are written as unicode escapes as well, so the text is safe inside a script element.
     */
    public static String escapeForJavaScript(String s, boolean escapeHtml)
      {
        if (s == null)
          { return null; }
        // Eight spare chars for escapes; the buffer grows when more are needed.
        StringBuffer sb = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++)
          {
            char c = s.charAt(i);
            switch (c)
              {
                case '\\': sb.append("\\\\"); break;
                // Both quote kinds are escaped, so the result fits single- and double-quoted
                // literals.
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                // With escapeHtml, a "</script>" in the text cannot end the enclosing script
                // element.
                case '<': sb.append(escapeHtml ? "\\u003c" : "<"); break;
                case '>': sb.append(escapeHtml ? "\\u003e" : ">"); break;
                default: sb.append(c);
              }
          }
        return sb.toString();
      }

    /** The text as a double-quoted JavaScript string literal; null gives null. */
    public static String quote(String s)
      { return s == null ? "null" : "\"" + escapeForJavaScript(s) + "\""; }

    /** The text with the XML special characters replaced by entities. */
    public static String quoteForXML(String s)
      { return replace(s, new char[] {'&', '<', '>', '"', '\''}, new String[] {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"}); }

    /** Counts the occurrences of what between start and end (end -1: to the end). */
    public static int count(String s, int start, int end, String what, boolean ignoreCase)
      {
        if (s == null || what == null || what.length() == 0)
          { return 0; }
        if (end < 0 || end > s.length())
          { end = s.length(); }
        String region = s.substring(start, end);
        // String.toLowerCase here uses the default locale.
        if (ignoreCase)
          {
            region = region.toLowerCase();
            what = what.toLowerCase();
          }
        int n = 0;
        // Counts without overlap: "aa" occurs twice in "aaaa".
        for (int i = region.indexOf(what); i >= 0; i = region.indexOf(what, i + what.length()))
          { n++; }
        return n;
      }

    /** The index of s in the array, or -1. */
    public static int indexOf(String s, String array[])
      {
        for (int i = 0; i < array.length; i++)
          {
            // A null s matches the first null element.
            if (Util.equal(s, array[i]))
              { return i; }
          }
        return -1;
      }

    /**
     * Splits s at each delimiter, trimming the pieces; the prefix and suffix, when given, are
     * stripped from the whole string first.
     */
    public static String[] split(String s, String prefix, String delimiter, String suffix)
      {
        if (s == null)
          { return null; }
        // Each of prefix and suffix is stripped at most once.
        if (prefix != null && s.startsWith(prefix))
          { s = s.substring(prefix.length()); }
        if (suffix != null && s.endsWith(suffix))
          { s = s.substring(0, s.length() - suffix.length()); }
        List pieces = new ArrayList();
        int pos = 0;
        int i;
        // For example split("[a, b]", "[", ",", "]") gives {"a", "b"}.
        while ((i = s.indexOf(delimiter, pos)) >= 0)
          {
            pieces.add(s.substring(pos, i).trim());
            pos = i + delimiter.length();
          }
        // There is always at least one piece: "" gives {""}, and "a,,b" gives {"a", "", "b"}.
        pieces.add(s.substring(pos).trim());
        return (String[])pieces.toArray(new String[pieces.size()]);
      }

    /** The length of the text without leading and trailing white space. */
    public static int trimmedLength(String s)
      { return s == null ? 0 : s.trim().length(); }
  }
