// Stand-in for the OLAP Excel XML exporter: writes a query result as a plain Excel XML (SpreadsheetML) sheet.
package com.ralnoro.storage.olap.export;

import com.ralnoro.storage.jdbc.export.ExportExcelXMLInterface;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Writes one worksheet: a header row per column level (row level titles in the last one), then a
 * row per exported row tuple with its labels and cells. Each over and under table text is written
 * as a one-cell row before and after. No more rows and columns are written than the exporter's
 * row and column counts.
 */
public class OLAPExporter {

    /**
     * Writes nRows row tuples from startRow (-1 for all the rest). isRawData writes raw values as
     * numbers instead of the formatted cells; without repeatLabels a label covering several
     * columns is merged across them and a row label is written only on the first of its rows.
     */
    public static void writeToStream(ResultSetInterface model, Writer writer, ExportExcelXMLInterface xmlExporter,
                                     int startRow, int nRows, boolean isRawData, boolean repeatLabels,
                                     Locale locale, String[] overTables, String[] underTables) {
        try {
            AxisInterface[] axes = model.getResultSetMetadata().getAxes(0, 2);
            AxisInterface columns = axes[0];
            AxisInterface rows = axes.length > 1 ? axes[1] : null;
            int columnCount = Math.min(columns.getTupleCount(), xmlExporter.getColumnCount());
            int rowLevels = rows != null ? rows.getMaximumTupleDepth() : 0;
            int rowCount = rows != null ? rows.getTupleCount() : 1;
            int endRow = Math.min(nRows < 0 ? rowCount : Math.min(rowCount, startRow + nRows), startRow + xmlExporter.getRowCount());

            writer.write("<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"Sheet1\"><Table>\n");
            writeTexts(writer, overTables);
            String[] rowTitles = rows != null ? rows.getAxisHeaders() : new String[0];
            for (int level = 0; level < columns.getMaximumTupleDepth(); level++) {
                writer.write("<Row>");
                boolean lastLevel = level == columns.getMaximumTupleDepth() - 1;
                for (int i = 0; i < rowLevels; i++)
                    writeCell(writer, lastLevel ? rowTitles[i] : "", false, 0);
                for (int c = 0; c < columnCount; c++) {
                    TupleElementInterface element = columns.getTuple(c).getElement(level);
                    int merge = repeatLabels ? 0 : Math.min(element.getMaximumCoordinate(), columnCount - 1) - c;
                    writeCell(writer, element.getLabel(), false, merge);
                    c += merge;
                }
                writer.write("</Row>\n");
            }
            for (int r = startRow; r < endRow; r++) {
                writer.write("<Row>");
                for (int i = 0; i < rowLevels; i++) {
                    TupleElementInterface element = rows.getTuple(r).getElement(i);
                    boolean first = repeatLabels || r == startRow || element.getMinimumCoordinate() == r;
                    writeCell(writer, first ? element.getLabel() : "", false, 0);
                }
                if (columnCount > 0) {
                    int start = r * columns.getTupleCount();
                    Object[] cells = isRawData ? model.getCells(start, start + columnCount - 1)
                                               : model.getFormattedCells(start, start + columnCount - 1);
                    for (int c = 0; c < cells.length; c++)
                        writeCell(writer, String.valueOf(cells[c]), isRawData && cells[c] instanceof Number, 0);
                }
                writer.write("</Row>\n");
            }
            writeTexts(writer, underTables);
            writer.write("</Table></Worksheet>\n</Workbook>\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (OLAPException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static void writeTexts(Writer writer, String[] texts) throws IOException {
        for (int i = 0; texts != null && i < texts.length; i++) {
            writer.write("<Row>");
            writeCell(writer, texts[i], false, 0);
            writer.write("</Row>\n");
        }
    }

    private static void writeCell(Writer writer, String text, boolean number, int mergeAcross) throws IOException {
        writer.write(mergeAcross > 0 ? "<Cell ss:MergeAcross=\"" + mergeAcross + "\">" : "<Cell>");
        writer.write("<Data ss:Type=\"" + (number ? "Number" : "String") + "\">");
        writer.write(text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        writer.write("</Data></Cell>");
    }
}
