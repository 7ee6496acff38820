// Stand-in for the relational Excel XML exporter: the limits of the worksheets it writes.
package com.ralnoro.storage.jdbc.export;

/**
 * An Excel XML (SpreadsheetML) exporter; by default a worksheet holds at most 65536 rows and 256
 * columns, as older Excel versions read.
 */
public class RelationalExcelXMLExporter implements ExportExcelXMLInterface
  {
    private int rowCount = 65536;
    private int columnCount = 256;

    public void setRowCount(int rowCount)
      {
        this.rowCount = rowCount;
      }

    public void setColumnCount(int columnCount)
      {
        this.columnCount = columnCount;
      }

    /** The largest number of data rows written. */
    public int getRowCount()
      {
        return rowCount;
      }

    /** The largest number of data columns written. */
    public int getColumnCount()
      {
        return columnCount;
      }
  }
