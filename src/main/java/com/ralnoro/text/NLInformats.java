package com.ralnoro.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and time patterns by national-language format name. NLTIMNAP is the locale's time with
 * hours, minutes, seconds and the AM/PM marker, NLTIMENS the 24-hour time with seconds, NLDATML
 * the locale's date with its time.
 */
public class NLInformats
{
    /** The pattern of the format name in the default locale, or null for an unknown name. */
    public static String getPattern(String name)
    {
        return getPattern(name, Locale.getDefault());
    }

    /** The pattern of the format name in the locale, or null for an unknown name. */
    public static String getPattern(String name, Locale locale)
    {
        if ("NLTIMNAP".equals(name))
        {
            // MEDIUM is the time style that shows seconds.
            String pattern = toPattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
            // A locale whose own time has no marker gets the marker after the seconds.
            return pattern.indexOf('a') >= 0 ? pattern : "hh:mm:ss a";
        }
        if ("NLTIMENS".equals(name))
            return "HH:mm:ss";
        if ("NLDATML".equals(name))
            return toPattern(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale));
        return null;
    }

    /** The order of year, month and day in the locale's short date, e.g. "MDY" or "YMD". */
    public static String getDateStyle(Locale locale)
    {
        // Pattern letters are folded to upper case, so a short pattern M/d/yy gives MDY and
        // yyyy-MM-dd gives YMD.
        String pattern = toPattern(DateFormat.getDateInstance(DateFormat.SHORT, locale));
        StringBuffer style = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = Character.toUpperCase(pattern.charAt(i));
            // Only the first of each letter counts, so dd adds D once; a letter missing from the
            // pattern is missing from the result.
            if ((c == 'Y' || c == 'M' || c == 'D') && style.indexOf(String.valueOf(c)) < 0)
                style.append(c);
        }
        return style.toString();
    }

    private static String toPattern(DateFormat format)
    {
        // The cast holds only when the factory returns a SimpleDateFormat.
        return ((SimpleDateFormat)format).toPattern();
    }
}
