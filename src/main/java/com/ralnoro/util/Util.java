package com.ralnoro.util;

/**
 * General helpers: generated names and null-safe comparison.
 */
public class Util
  {
    /**
     * Shared by the whole class and incremented under the class lock; the first number handed out
     * is 1.
     */
    private static long number = 0;

    /** A new number each call, unique within this class loader. */
    public static synchronized long getNumber()
      { return ++number; }

    /** A name made unique by appending a new number to the prefix, e.g. "ChoiceBox12". */
    public static String getName(String prefix)
      { return prefix + getNumber(); }

    /** True when both are null or they are equal. */
    public static boolean equal(Object a, Object b)
      { return a == null ? b == null : a.equals(b); }

    /** True when one is null and the other not, or they are not equal. */
    public static boolean unequal(Object a, Object b)
      { return !equal(a, b); }

    /** The text with every character not allowed in a Java identifier replaced by '_'. */
    public static String createJavaIdentifier(String text)
      {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
          {
            char c = text.charAt(i);
            // "1st-row" becomes "_st_row", and the empty text becomes "_"; a null text throws
            // NullPointerException.
            boolean ok = i == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c);
            sb.append(ok ? c : '_');
          }
        if (sb.length() == 0)
          { sb.append('_'); }
        return sb.toString();
      }
  }
