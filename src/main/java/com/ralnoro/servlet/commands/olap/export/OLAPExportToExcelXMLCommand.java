/*
 * Exports an OLAP result set to Excel XML by reading its inputs (locale, response, charset,
 * content type, content disposition and model) from command attributes and filling a default for
 * each of the three header values that is missing. It sets the content type and disposition
 * headers on the response, picks a writer from the destination, and writes the BOM constant before
 * any XML. The model and writer then go to OLAPExporter together with a
 * RelationalExcelXMLExporter, which formats the rows as XML. The five-argument execute funnels
 * into the seven-argument one with no extra tables.
 */
package com.ralnoro.servlet.commands.olap.export;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.storage.jdbc.export.ExportExcelXMLInterface;
import com.ralnoro.storage.jdbc.export.RelationalExcelXMLExporter;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.export.OLAPExporter;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * This command is to export the tabular view of OLAP data showed in a data table component to
 * Microsoft Excel XML format.
 */
@SASScope("ALL")
public class OLAPExportToExcelXMLCommand extends BaseOLAPExportCommand {

    public OLAPExportToExcelXMLCommand() {
        super();
    }
        
    /**
     * @see OLAPExportCommandV2Interface#execute(Object, int, int, boolean, boolean)
     */
    public void execute(Object destination, int startRow, int nRows,
        boolean isRawData, boolean repeatLabels) {
        // Null over and under tables mean nothing extra is written before or after the exported
        // content.
        execute(destination, startRow, nRows, isRawData, repeatLabels, null, null);
    }
    
    /**
     * @see com.ralnoro.commands.export.OLAPExportCommandV2Interface#execute(java.lang.Object, int, int, boolean, boolean, java.lang.String[], java.lang.String[])
     */
    public void execute(Object destination, int startRow, int nRows, boolean isRawData, boolean repeatLabels,
        String[] overTables, String[] underTables) {
        
        String charset = null;
        Locale locale = (Locale)getAttribute("locale"); //$NON-NLS-1$
        response = (HttpServletResponse)getAttribute("response"); //$NON-NLS-1$
        
        charset = (String)getAttribute("charset");
        String requestContentType = (String)getAttribute("content_type");
        String contentDisposition = (String)getAttribute("content_disposition");
        
        //setup Mime Type
        if (charset == null) {
            charset = Util.CHARSET_FOR_NON_HTML_EXPORT_TO_EXCEL;
        }
        if (requestContentType == null) {
            requestContentType = com.ralnoro.commands.export.Util.DEFAULT_EXCEL_XML_CONTENT_TYPE;
        }
        if (contentDisposition == null) {
            contentDisposition = com.ralnoro.commands.export.Util.getDefaultContentDisposition("XML");
        }

        // The header joins type and charset, so a content type T and charset C give "T;
        // charset=C".
        response.setContentType(
            new StringBuffer(requestContentType).append("; charset=").append(charset).toString()); //$NON-NLS-1$

	    response.setHeader("Content-disposition", contentDisposition);

        ResultSetInterface model = (ResultSetInterface)getAttribute("model"); //$NON-NLS-1$
        boolean closeWriterNeeded = false;
        Writer writer = null;
        // Only a writer passed in by the caller is marked for closing; writers created here over a
        // servlet response are flushed but left open. Any other destination type falls back to the
        // response attribute.
        if (destination instanceof Writer) {
            writer = (Writer)destination;
            closeWriterNeeded = true;
        } else if (destination instanceof ServletResponse) {
            writer = BaseUtil.createOutputStreamWriter((ServletResponse)destination);
            
        } else {
            writer = BaseUtil.createOutputStreamWriter(response);
        }
        
        int reversedExcelUnicodeBOM = Util.REVERSED_BOM_FOR_NON_HTML_EXPORT_TO_EXCEL;
        try{
            // The BOM constant is written as a single character ahead of the XML; an IOException
            // here is swallowed and the export goes on.
            writer.write(reversedExcelUnicodeBOM);
        }catch(IOException ioe){
        }

        ExportExcelXMLInterface xmlExporter = 
            new RelationalExcelXMLExporter();
        xmlExporter.setColumnCount(999999999);
        xmlExporter.setRowCount(999999999);
        OLAPExporter.writeToStream(model, writer, xmlExporter, startRow, nRows,
                                    isRawData, repeatLabels, locale, overTables, underTables);
        // Flushing pushes the buffered XML out in every case; a failure while flushing or closing
        // is rethrown wrapped in an UncheckedException.
        try {
            writer.flush();
            if (closeWriterNeeded) {
                writer.close();
            }
        } catch (Exception e) {
            throw new UncheckedException(e, null);
        }
    }
}
