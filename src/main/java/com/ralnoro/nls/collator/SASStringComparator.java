package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares the text of two values by the rules of a locale's collator.
 */
public class SASStringComparator implements Comparator
{
    private final Collator collator;

    public SASStringComparator(Collator collator)
    {
        this.collator = collator;
    }

    public int compare(Object o1, Object o2)
    {
        // String.valueOf turns null into the text "null", so a null value sorts as that text.
        return collator.compare(String.valueOf(o1), String.valueOf(o2));
    }
}
