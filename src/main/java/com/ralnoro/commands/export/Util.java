package com.ralnoro.commands.export;

/**
 * Settings shared by the export commands.
 */
public class Util
{
    /** The character set of exports to Excel other than HTML (such as SpreadsheetML). */
    public static String CHARSET_FOR_NON_HTML_EXPORT_TO_EXCEL = "UTF-8";

    /** The content type of an export to Excel as SpreadsheetML. */
    public static String DEFAULT_EXCEL_XML_CONTENT_TYPE = "application/vnd.ms-excel";

    /** The Content-disposition of an export file with the given extension: an attachment named by getExportFileName. */
    public static String getDefaultContentDisposition(String fileExtension)
    {
        // The file name is quoted: "xml" gives attachment; filename="export.xml".
        return "attachment; filename=\"" + getExportFileName(fileExtension) + "\"";
    }

    /** The name of an export file with the given extension, such as "export.xls". */
    public static String getExportFileName(String fileExtension)
    {
        // The extension is lower-cased, so "XLS" gives "export.xls". A null extension throws.
        return "export." + fileExtension.toLowerCase();
    }
}
