package com.ralnoro.servlet.tbeans.tableview;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes the start and the end of a table row.
 */
public interface TableRowRenderer
{
    /**
     * Pair each call with writeEndRow on the same writer.
     */
    void writeBeginRow(BaseTableView table, PrintWriter out) throws IOException;

    void writeEndRow(BaseTableView table, PrintWriter out) throws IOException;

    void setLocale(Locale locale);
}
