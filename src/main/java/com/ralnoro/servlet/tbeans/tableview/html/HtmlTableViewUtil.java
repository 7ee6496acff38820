package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTML the table views share: the table element with its attributes, its end, the table shown
 * when there are no rows, and the actions written in a cell.
 */
public class HtmlTableViewUtil
{
    /** Writes the table start tag with the view's id, border, spacing, width, alignment and style, and its caption. */
    public static void writeTableHeader(AbstractBaseTableView table, PrintWriter out)
    {
        StringBuffer sb = new StringBuffer("<table");
        // attribute skips null or empty values, so an unset id or summary writes no attribute.
        attribute(sb, "id", table.getId());
        attribute(sb, "border", String.valueOf(table.getBorderWidth()));
        attribute(sb, "cellspacing", String.valueOf(table.getCellSpacing()));
        attribute(sb, "cellpadding", String.valueOf(table.getCellPadding()));
        // A percentage wins over a pixel width: 80 writes "80%". When both are 0 or less, no width
        // is written.
        attribute(sb, "width", table.getWidthPercentage() > 0 ? table.getWidthPercentage() + "%" : table.getWidth() > 0 ? String.valueOf(table.getWidth()) : null);
        int align = table.getHorizontalAlignment();
        // Only the codes 0, 2 and 4 give an align attribute; any other code writes none.
        attribute(sb, "align", align == 0 ? "center" : align == 2 ? "left" : align == 4 ? "right" : null);
        attribute(sb, "summary", table.getSummary());
        StyleInfo style = getStyle(table, "TABLEVIEW_STYLE");
        if (style != null)
        {
            style.write(sb, table.getStyleClassPrefix());
        }
        out.println(sb.append(">").toString());
        if (table.getCaption() != null)
        {
            out.println("<caption>" + Label.doEncodeText(table.getCaption()) + "</caption>");
        }
    }

    public static void writeTableFooter(AbstractBaseTableView table, PrintWriter out)
    {
        out.println("</table>");
    }

    /**
     * Writes the table with its column headers, when the view has a model, and one row holding the
     * view's no-rows text across all columns.
     */
    public static void writeEmptyTable(AbstractBaseTableView table, PrintWriter out) throws IOException
    {
        writeTableHeader(table, out);
        TableCellContentsRenderer noRows;
        // Views other than BaseTableView span one column.
        int span = 1;
        if (table instanceof BaseTableView)
        {
            BaseTableView view = (BaseTableView) table;
            if (view.getModel() != null && view.isColumnHeaderVisible())
            {
                // Column headers need a model to take their names from, and appear only when
                // visible.
                view.writeColumnHeader(out);
            }
            noRows = view.getNoRowsRenderer();
            // The no-rows cell stretches across every column.
            span = view.getColSpanAll();
        }
        else
        {
            noRows = new CellContentsNoRowsRenderer();
            // an OLAP table says why it writes no rows
            String reason = table instanceof BaseOLAPTableView ? ((BaseOLAPTableView) table).getWriteFailureMessage() : null;
            if (reason != null)
            {
                ((CellContentsNoRowsRenderer) noRows).setText(reason);
            }
        }
        StringBuffer sb = new StringBuffer("<tr><td");
        attribute(sb, "colspan", String.valueOf(span));
        StyleInfo style = getStyle(table, "TABLEVIEW_EMPTY_DATA_STYLE");
        if (style != null)
        {
            style.write(sb, table.getStyleClassPrefix());
        }
        out.print(sb.append(">").toString());
        // The locale is set before the component is got, so its text comes out localized.
        noRows.setLocale(table.getLocale());
        // No value and no actions: the contents show only their no-rows text.
        TransformationInterface contents = noRows.getCellContentsRendererComponent(table, null, null);
        // These contents are written directly here, so they are given the table's request and
        // response.
        contents.setRequest(table.getRequest());
        contents.setResponse(table.getResponse());
        contents.write(out);
        out.println("</td></tr>");
        writeTableFooter(table, out);
    }

    /** Writes the actions of a cell as a menu bar of links, their labels encoded when asked. */
    public static void writeActions(AbstractBaseTableView table, ActionList actions, PrintWriter out, boolean encodeText)
    {
        Map info = new HashMap();
        // Without a table the request and prefix entries are null.
        info.put("REQUEST", table == null ? null : table.getRequest());
        info.put("STYLE_CLASS_PREFIX", table == null ? null : table.getStyleClassPrefix());
        info.put(Util.ENCODE_TEXT, Boolean.valueOf(encodeText));
        Util.writeActionList(actions, out, info);
    }

    /**
     * Makes an editor that runs script on change record its cell as changed in the view's
     * changedCells field, which goes back to the action provider with the form.
     */
    public static void setOnModificationEvent(BaseTableView table, TableCellContentsEditor editor)
    {
        HttpActionProvider ap = table.getActionProvider();
        if (ap == null || !(editor instanceof JavaScriptEventHandlerInterface))
        {
            return;
        }
        JavaScriptEventHandlerInterface handler = (JavaScriptEventHandlerInterface) editor;
        // For example, parameter prefix "tv1_" names the field "tv1_changedCells".
        String call = "sas_TableView_cellChanged(this, '" + Strings.escapeForJavaScript(ap.getParameterPrefix() + "changedCells") + "');";
        String old = handler.getOnChange();
        // the editor is shared by the cells, so the call is added once only
        if (old == null || old.indexOf("sas_TableView_cellChanged") == -1)
        {
            // Any script already on change is kept and runs before the added call.
            handler.setOnChange(old == null ? call : old + " " + call);
        }
    }

    /** Writes a column group giving each column of a tree table an equal share of its width. */
    public static void writeColumnsPercentageWidthForOptimizedTreeTableView(TableView table, PrintWriter out)
    {
        int columns = table.getColSpanAll();
        out.println("<colgroup>");
        for (int i = 0; i < columns; i++)
        {
            // Integer division: 3 columns give 33% each, 99% in all. With 0 columns the loop never
            // runs, so nothing is divided.
            out.println("<col width=\"" + (100 / columns) + "%\" />");
        }
        out.println("</colgroup>");
    }

    // the style of the key, or else of the OLAP table key of the same name
    private static StyleInfo getStyle(AbstractBaseTableView table, String key)
    {
        Map styles = table.getStyleMap();
        StyleInfo style = (StyleInfo) styles.get(key);
        // For example, "TABLEVIEW_STYLE" falls back to "OLAPTABLEVIEW_STYLE". The view's style map
        // must not be null.
        return style != null ? style : (StyleInfo) styles.get("OLAP" + key);
    }

    private static void attribute(StringBuffer sb, String name, String value)
    {
        if (value != null && value.length() > 0)
        {
            // Values are encoded, so quotes and markup in them cannot end the attribute.
            sb.append(' ').append(name).append("=\"").append(Label.doEncodeText(value)).append('"');
        }
    }
}
