package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.ExportAsHyperlinkInterface;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes a table cell whose contents come from a contents renderer, by default a label showing the
 * value (or the actions of the cell, when it has any).
 */
public class DefaultTableCellRenderer extends BaseTableCell implements TableCellRenderer
{
    private TableCellContentsRenderer contentsRenderer;

    public DefaultTableCellRenderer()
    {
        this(new CellContentsLabelRenderer());
    }

    public DefaultTableCellRenderer(TableCellContentsRenderer contentsRenderer)
    {
        this.contentsRenderer = contentsRenderer;
    }

    public TableCellContentsRenderer getTableCellContentsRenderer()
    {
        return contentsRenderer;
    }

    public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException
    {
        if (isVisible())
        {
            // In Excel markup the table turns the label's own encoding off and tells through
            // isCurrentValueToEncode whether the text is to be encoded for Excel instead.
            if (table.isExportToExcel() && (value instanceof String) && (contentsRenderer instanceof BaseLabel) && !((BaseLabel) contentsRenderer).isEncodeText()
                    && ((ExportAsHyperlinkInterface) table).isCurrentValueToEncode())
            {
                value = Util.encodeForExcel((String) value);
            }
            // Here the cell gets the name, while the contents get only the value and actions.
            writeCell(out, table, name, contentsRenderer.getCellContentsRendererComponent(table, value, actions));
        }
    }

    public void setLocale(Locale locale)
    {
        super.setLocale(locale);
        // Keeps the contents renderer on the same locale as the cell.
        contentsRenderer.setLocale(locale);
    }
}
