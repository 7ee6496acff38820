package com.ralnoro.dataselectors.exceptionhighlighting;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of an OLAP unique level name, "[dimension].[hierarchy].[level]" or, for a
 * hierarchy named after its dimension, "[dimension].[level]".
 */
public class ExceptionHighlightingUtil
{
    /**
     * The first bracketed part, so "[Time].[Year].[Month]" gives Time.
     */
    public static String getDimensionName(String uniqueLevelName)
    {
        return parts(uniqueLevelName)[0];
    }

    /** The hierarchy; the dimension when the name has only two parts. */
    public static String getHierarchyName(String uniqueLevelName)
    {
        String[] parts = parts(uniqueLevelName);
        // "[Time].[Month]" gives Time, and three parts give the second one.
        return parts[parts.length > 2 ? 1 : 0];
    }

    public static String getLevelName(String uniqueLevelName)
    {
        String[] parts = parts(uniqueLevelName);
        // The last part, so "[Time].[Year].[Month]" gives Month; a name without brackets comes
        // back whole.
        return parts[parts.length - 1];
    }

    // the bracketed parts; a name without brackets is its only part
    private static String[] parts(String name)
    {
        List parts = new ArrayList();
        int start = name.indexOf('[');
        while (start >= 0)
        {
            int end = name.indexOf(']', start);
            // An unclosed bracket ends the scan, and the parts read before it are kept.
            if (end < 0)
                break;
            parts.add(name.substring(start + 1, end));
            start = name.indexOf('[', end);
        }
        // This guarantees a part at index 0 for every getter. The name must not be null.
        if (parts.isEmpty())
            parts.add(name);
        return (String[])parts.toArray(new String[0]);
    }
}
