package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Locale;

/**
 * Makes the text comparators of a locale.
 */
public class SASCollatorFactory
{
    /** A comparator by the collator of the locale, or of the default locale for null. */
    public static SASStringComparator createCollator(Locale locale)
    {
        // A null locale falls back to the default locale at the time of the call.
        return new SASStringComparator(Collator.getInstance(locale == null ? Locale.getDefault() : locale));
    }
}
