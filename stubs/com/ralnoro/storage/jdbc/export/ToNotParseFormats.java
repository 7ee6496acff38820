// Stand-in for the relational data access layer's Excel export: the SAS formats whose text is not read back into a value.
package com.ralnoro.storage.jdbc.export;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * SAS date formats that show only part of a date (a year, a month), so that their text is not
 * parsed back into a date for export.
 */
public class ToNotParseFormats
{
    private static final List NOT_PARSED = Arrays.asList(new String[] {"YEAR", "MONYY", "MONTH", "MONNAME", "QTR", "WEEKDAY", "DOWNAME"});

    public static boolean isFormatToParse(String format, Locale locale)
    {
        return format != null && !NOT_PARSED.contains(SAStoExcelUtil.getFormatName(format));
    }
}
