package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.util.Strings;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Column resizing of a table view's header area: while the headers are written it gives each
 * resizable header cell its set width and collects the cell ids, then writes the script that lets
 * the user drag those cells wider or narrower.
 */
public class ResizingUtil
{
    private final AbstractBaseTableView table;
    /**
     * The ids pile up over the handleResizing calls until clear, and the script registers all of
     * them.
     */
    private final List cellIds = new ArrayList();

    public ResizingUtil(AbstractBaseTableView table)
    {
        this.table = table;
    }

    /** Forgets the cells collected, for the next header area. */
    public void clear()
    {
        cellIds.clear();
    }

    /**
     * Handles the header cell of a column; returns the renderer's style from before the width
     * was set on it, or null when nothing was changed.
     */
    public StyleInfo handleResizing(TableColumn column, TableCellRenderer renderer, int columnIndex)
    {
        // Nothing is collected or sized when the table or the column is not resizable.
        if (!table.isColumnsResizable() || !column.isResizable())
        {
            return null;
        }
        return resize(renderer, column.getSize());
    }

    /** Handles a header cell whose width the map holds (an Integer) under the key; measures are not resized. */
    public StyleInfo handleResizing(String key, boolean isMeasure, HashMap resizedColumns, TableCellRenderer renderer)
    {
        if (!table.isColumnsResizable() || isMeasure)
        {
            return null;
        }
        Object width = resizedColumns == null ? null : resizedColumns.get(key);
        // A missing or non-numeric width counts as 0: the cell is still registered but gets no
        // width.
        return resize(renderer, width instanceof Number ? ((Number) width).intValue() : 0);
    }

    /** Handles the header cell of a tuple element; the map holds its width under the element's name. */
    public StyleInfo handleResizing(TupleElementInterface element, HashMap resizedColumns, TableCellRenderer renderer)
    {
        try
        {
            return handleResizing(element.getName(), false, resizedColumns, renderer);
        }
        catch (OLAPException e)
        {
            // An element whose name cannot be read is neither sized nor registered.
            return null;
        }
    }

    private StyleInfo resize(TableCellRenderer renderer, int width)
    {
        // The id is collected before the width check, so a cell without a set width is still
        // registered; only cells with an id can be.
        if (renderer instanceof BaseTableCell && ((BaseTableCell) renderer).getId() != null)
        {
            cellIds.add(((BaseTableCell) renderer).getId());
        }
        if (width <= 0 || !(renderer instanceof StyleInterface))
        {
            return null;
        }
        StyleInterface cell = (StyleInterface) renderer;
        StyleInfo old = cell.getStyleInfo();
        // The width goes on a copy, so the renderer's own style stays unchanged for the caller to
        // put back. Width 120 adds "width: 120px".
        StyleInfo sized = old == null ? new StyleInfo() : new StyleInfo(old.getClassid(), old.getStyle());
        sized.addStyle("width: " + width + "px");
        cell.setStyleInfo(sized);
        // An empty style instead of null tells the caller that something was changed.
        return old == null ? new StyleInfo() : old;
    }

    public void writeResizingScript(PrintWriter out, TableColumnModel columnModel, String area)
    {
        // Writes the script for the cells collected since the last clear.
        writeScript(out, area);
    }

    public void writeResizingScript(PrintWriter out, HashMap resizedColumns, String area)
    {
        writeScript(out, area);
    }

    // registers the collected header cells of the area as resizable
    private void writeScript(PrintWriter out, String area)
    {
        // With no cells collected, no script is written.
        if (cellIds.isEmpty())
        {
            return;
        }
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < cellIds.size(); i++)
        {
            // Ids "a" and "b" become 'a', 'b'.
            ids.append(i == 0 ? "'" : ", '").append(Strings.escapeForJavaScript((String) cellIds.get(i))).append("'");
        }
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.println("sas_TableView_setResizableColumns('" + Strings.escapeForJavaScript(table.getId()) + "', '" + area + "', [" + ids + "]);");
        out.println(JavaScriptIncludeHandler.getEndScript());
    }
}
