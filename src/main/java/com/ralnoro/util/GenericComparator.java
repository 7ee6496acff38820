package com.ralnoro.util;

import java.util.Comparator;

/**
 * Compares values of any kind: null before any value, numbers by their value, comparable values
 * of one class by their own order, and everything else by its text through the text comparator.
 */
public class GenericComparator implements Comparator
{
    private final Comparator textComparator;

    public GenericComparator(Comparator textComparator)
    {
        this.textComparator = textComparator;
    }

    public int compare(Object o1, Object o2)
    {
        if (o1 == null || o2 == null)
        {
            // Null sorts first; two nulls are equal.
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number)
        {
            // Numbers of different classes compare by value, e.g. Integer 2 before Double 2.5.
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        // Strings go to the text comparator; Comparables of differing classes are compared as text
        // too.
        if (o1 instanceof Comparable && !(o1 instanceof String) && o1.getClass() == o2.getClass())
        {
            return ((Comparable) o1).compareTo(o2);
        }
        return textComparator.compare(o1.toString(), o2.toString());
    }
}
