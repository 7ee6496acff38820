package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.storage.jdbc.export.SAStoExcelUtil;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the data cells of an OLAP table. For export to Excel a missing value is written empty,
 * and any other value carries the Excel markup of the cell's raw value and measure format.
 */
public class DefaultOLAPTableDataCellRenderer extends DefaultTableCellRenderer
{
    public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException
    {
        // Null counts as empty text, and surrounding whitespace is trimmed, so a blank value is
        // treated as empty.
        String text = value == null ? "" : value.toString().trim();
        // Non-OLAP tables, output not meant for Excel, and empty cells are written unchanged.
        if (!(table instanceof OLAPTableView) || !table.isExportToExcel() || text.length() == 0)
        {
            super.write(out, table, value, name, actions);
            return;
        }
        // A numeric missing value is written as an empty cell rather than as its missing-value
        // text.
        if (SAStoExcelUtil.isNumericMissingValue(text))
        {
            super.write(out, table, "", name, actions);
            return;
        }
        // the markup applies to this cell only
        String customAttributes = getCustomAttributes();
        StyleInfo styleInfo = getStyleInfo();
        OLAPTableView olapTable = (OLAPTableView)table;
        Util.addExcelXMLDirective(this, olapTable.getCurrentCellRawValue(), olapTable.getCurrentCellFormat(), Util.getDataLocale(table), text,
                                  AbstractBaseTableView.DEFAULT_EXPORT_NUMERIC_CUSTOM_FORMATED_VALUES_AS_TEXT);
        super.write(out, table, value, name, actions);
        // Restoring both settings after the write keeps the next cell from inheriting this cell's
        // markup.
        setCustomAttributes(customAttributes);
        setStyleInfo(styleInfo);
    }
}
