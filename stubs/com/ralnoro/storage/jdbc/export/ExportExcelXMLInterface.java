// Stand-in for the relational Excel XML exporter's settings: the largest number of rows and columns it writes.
package com.ralnoro.storage.jdbc.export;

/**
 * Settings of an Excel XML (SpreadsheetML) exporter.
 */
public interface ExportExcelXMLInterface
  {
    void setRowCount(int rowCount);

    void setColumnCount(int columnCount);

    int getRowCount();

    int getColumnCount();
  }
