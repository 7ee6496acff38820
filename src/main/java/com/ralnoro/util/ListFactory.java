package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the lists the library builds, so they are all of one kind.
 */
public class ListFactory
  {
    /**
     * Always an ArrayList, so lists are modifiable and accept null elements.
     */
    public static List newList()
      { return new ArrayList(); }

    public static List newList(int initialCapacity)
      { return new ArrayList(initialCapacity); }

    /** A new list holding the elements of the given one. */
    public static List newList(List list)
      { return new ArrayList(list); }
  }
