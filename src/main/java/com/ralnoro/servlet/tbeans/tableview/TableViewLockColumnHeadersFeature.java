package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.servlet.tbeans.features.Feature;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the column headers of a table view in sight while its rows scroll: writes the call that
 * fixes the header rows of the table inside its scrolling container.
 */
public class TableViewLockColumnHeadersFeature implements Feature
{
    private BaseTableView table;

    public void setTable(BaseTableView table)
    {
        this.table = table;
    }

    public void writeFeature(HttpServletRequest request, PrintWriter out) throws IOException
    {
        // Writes nothing without a table, with locking off, or with the header row hidden, since
        // there is then no header to fix.
        if (table == null || !table.isLockColumnHeaders() || !table.isColumnHeaderVisible())
        {
            return;
        }
        out.println(JavaScriptIncludeHandler.getStartScript());
        // Both ids are escaped for the single-quoted JavaScript strings.
        out.println("sas_TableView_lockColumnHeaders('" + Strings.escapeForJavaScript(table.getContainerId()) + "', '"
            + Strings.escapeForJavaScript(table.getId()) + "');");
        out.println(JavaScriptIncludeHandler.getEndScript());
    }
}
