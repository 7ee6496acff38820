// Stand-in for the relational data access layer's Excel export: the Excel markup (x:num and x:str attributes, mso-number-format styles) for a value and its SAS format.
package com.ralnoro.storage.jdbc.export;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates SAS formats (such as DOLLAR12.2, DATE9., DATETIME20., TIME8.) to Excel number formats
 * and builds the markup Excel reads from an HTML table cell: the value as a number (x:num, dates
 * as day serials) and its number format, or x:str for text.
 */
public class SAStoExcelUtil
{
    /** The td attribute that makes Excel keep the cell as text. */
    public static final String EXCEL_XML_TEXT_DIRECTIVE = " x:str";
    /** The Excel text number format. */
    public static final String EXCEL_TEXT_FORMAT = "\\@";

    /** Data types: a date, datetime or time (SAS value or Java date), or a number. */
    public static final int DATE = 0;
    public static final int DATETIME = 1;
    public static final int TIME = 2;
    public static final int NUMBER = 3;

    private static final String[] DEFAULT_FORMATS = {"dd\\-mmm\\-yyyy", "dd\\-mmm\\-yyyy hh:mm:ss", "hh:mm:ss", "General"};
    // Excel serial day of 1 January 1960 and of 1 January 1970
    private static final int SERIAL_1960 = 21916;
    private static final int SERIAL_1970 = 25569;
    // SAS format name -> data type and Excel format; a numeric format's decimals are added to it
    private static final Map FORMATS = new HashMap();

    static
    {
        String[][] formats = {
            {"DATE", "0", "ddmmmyyyy"}, {"DDMMYY", "0", "dd/mm/yyyy"}, {"MMDDYY", "0", "mm/dd/yyyy"},
            {"YYMMDD", "0", "yyyy\\-mm\\-dd"}, {"MONYY", "0", "mmmyyyy"}, {"YEAR", "0", "yyyy"},
            {"WORDDATE", "0", "mmmm d\\, yyyy"}, {"WEEKDATE", "0", "dddd\\, mmmm d\\, yyyy"},
            {"DATETIME", "1", "ddmmmyyyy:hh:mm:ss"}, {"TIME", "2", "h:mm:ss"}, {"HHMM", "2", "h:mm"},
            {"", "3", "0"}, {"F", "3", "0"}, {"BEST", "3", "General"}, {"COMMA", "3", "#,##0"},
            {"DOLLAR", "3", "\\$#,##0"}, {"PERCENT", "3", "0%"}};
        for (int i = 0; i < formats.length; i++)
            FORMATS.put(formats[i][0], new String[] {formats[i][1], formats[i][2]});
    }

    /** The name of a SAS format without width and decimals: "DOLLAR" for "DOLLAR12.2". */
    static String getFormatName(String format)
    {
        return format.replaceAll("[0-9]*\\.[0-9]*$", "").toUpperCase();
    }

    private static int getFormatType(String format)
    {
        String[] known = format == null ? null : (String[])FORMATS.get(getFormatName(format));
        return known == null ? -1 : Integer.parseInt(known[0]);
    }

    public static boolean isSASDateFormat(String format, Locale locale)
    {
        return getFormatType(format) == DATE;
    }

    public static boolean isSASDateTimeFormat(String format, Locale locale)
    {
        return getFormatType(format) == DATETIME;
    }

    public static boolean isSASTimeFormat(String format, Locale locale)
    {
        return getFormatType(format) == TIME;
    }

    /**
     * The data type of values of a class shown in a SAS format: numbers take it from the format
     * (NUMBER for a numeric or unknown one), Java dates from their class; -1 for anything else.
     */
    public static int getDataType(Locale locale, Class valueClass, String format)
    {
        if (valueClass != null && Number.class.isAssignableFrom(valueClass))
        {
            int type = getFormatType(format);
            return type == -1 ? NUMBER : type;
        }
        if (valueClass != null && Date.class.isAssignableFrom(valueClass))
            return valueClass == java.sql.Date.class ? DATE : valueClass == java.sql.Time.class ? TIME : DATETIME;
        return -1;
    }

    /** True for a SAS numeric missing value: "." or a special missing value such as ".A". */
    public static boolean isNumericMissingValue(String value)
    {
        return value != null && value.matches("\\.[A-Z_]?");
    }

    /** True when the SAS format has an Excel number format (no format counts as supported). */
    public static boolean isFormatSupported(String format, int dataType)
    {
        return format == null || getExcelFormat(format) != null;
    }

    /** The Excel format of a SAS format, with the format's decimals; null when there is none. */
    private static String getExcelFormat(String format)
    {
        String[] known = (String[])FORMATS.get(getFormatName(format));
        if (known == null)
            return null;
        String excelFormat = known[1];
        int decimals = format.matches(".*\\.[0-9]+$") ? Integer.parseInt(format.substring(format.lastIndexOf('.') + 1)) : 0;
        if (decimals > 0 && known[0].equals("3") && !excelFormat.equals("General"))
        {
            int end = excelFormat.endsWith("%") ? excelFormat.length() - 1 : excelFormat.length();
            excelFormat = excelFormat.substring(0, end) + "." + "000000000".substring(0, Math.min(decimals, 9)) + excelFormat.substring(end);
        }
        return excelFormat;
    }

    /** The Excel format used for a data type when the value has no format. */
    public static String getDefaultExcelFormat(int dataType)
    {
        return dataType >= 0 && dataType < DEFAULT_FORMATS.length ? DEFAULT_FORMATS[dataType] : null;
    }

    /**
     * An Excel number format that shows numbers the way a formatted value does: "$1,234.50"
     * gives "\$#,##0.00".
     */
    public static String getFormattedValueAsExcelFormat(String formattedValue)
    {
        String value = formattedValue.trim();
        int first = 0;
        while (first < value.length() && !Character.isDigit(value.charAt(first)))
            first++;
        int last = value.length() - 1;
        while (last >= first && !Character.isDigit(value.charAt(last)))
            last--;
        if (first > last)
            return "General";
        String number = value.substring(first, last + 1);
        int point = number.lastIndexOf('.');
        StringBuffer sb = new StringBuffer(escape(value.substring(0, first)));
        sb.append(number.indexOf(',') >= 0 ? "#,##0" : "0");
        if (point >= 0)
            sb.append('.').append("000000000".substring(0, Math.min(number.length() - point - 1, 9)));
        return sb.append(escape(value.substring(last + 1))).toString();
    }

    // literal characters of an Excel format are escaped with a backslash; % keeps its meaning
    private static String escape(String text)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
            sb.append(text.charAt(i) == '%' ? "" : "\\").append(text.charAt(i));
        return sb.toString();
    }

    public static ExcelDirectives getExcelXMLNumericFormattingDirective(Object rawValue, String format, int dataType, Locale locale)
    {
        return getExcelXMLNumericFormattingDirective(rawValue, format, dataType, locale, null);
    }

    /**
     * The markup of a value: x:num with the number (dates and times as Excel day serials) and the
     * number format given, else the one of the SAS format; text markup for a value that is not a
     * number or date.
     */
    public static ExcelDirectives getExcelXMLNumericFormattingDirective(Object rawValue, String format, int dataType, Locale locale,
                                                                        String excelFormat)
    {
        ExcelDirectives directives = new ExcelDirectives();
        double serial;
        if (rawValue instanceof Date)
        {
            serial = ((Date)rawValue).getTime() / 86400000.0 + SERIAL_1970;
            if (dataType == TIME)
                serial -= Math.floor(serial);
        }
        else if (rawValue instanceof Number)
        {
            double value = ((Number)rawValue).doubleValue();
            serial = dataType == DATE ? value + SERIAL_1960 : dataType == DATETIME ? value / 86400 + SERIAL_1960
                   : dataType == TIME ? value / 86400 : value;
        }
        else
        {
            directives.getXmlDirectives().add(EXCEL_XML_TEXT_DIRECTIVE);
            return directives;
        }
        directives.getXmlDirectives().add(" x:num=\"" + BigDecimal.valueOf(serial).toPlainString() + "\"");
        if (excelFormat == null && format != null)
            excelFormat = getExcelFormat(format);
        if (excelFormat != null)
            directives.setFormatDirective(getMicrosoftOfficeNumberFormatXMLDirective(excelFormat));
        return directives;
    }

    /** The style declaration that gives a cell an Excel number format. */
    public static String getMicrosoftOfficeNumberFormatXMLDirective(String excelFormat)
    {
        return "mso-number-format:'" + excelFormat + "'";
    }
}
