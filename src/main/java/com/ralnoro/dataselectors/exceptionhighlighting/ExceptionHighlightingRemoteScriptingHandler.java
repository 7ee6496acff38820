package com.ralnoro.dataselectors.exceptionhighlighting;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Helps answer the remote-script requests of the exception highlighting selectors.
 */
public class ExceptionHighlightingRemoteScriptingHandler
{
    /**
     * The value, a number written in the from locale, written in the to locale ("1234.5" in
     * English gives "1.234,5" in German); a value that is not a whole number comes back unchanged.
     */
    public static String convertLocaleValue(String value, Locale from, Locale to)
    {
        // The value must not be null.
        String text = value.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = NumberFormat.getNumberInstance(from).parse(text, position);
        // Parsing stops at the first character it cannot read, so "12abc" parses as 12; comparing
        // the index with the length sends such a value back unchanged.
        if (number == null || position.getIndex() != text.length())
            return value;
        NumberFormat format = NumberFormat.getNumberInstance(to);
        // Allows up to 340 fraction digits, so decimals are not rounded to the default three
        // places.
        format.setMaximumFractionDigits(340);
        return format.format(number);
    }
}
