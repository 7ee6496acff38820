package com.ralnoro.servlet.tbeans.tableview.ajax;

import com.ralnoro.servlet.tbeans.features.Feature;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * The browser side of a table view: a table feature that writes the script object
 * (table id + "_Obj") handling row selection in the browser, and keeps the selected rows on the
 * server. While row selections are updated, the script reports each selection change through
 * setRowSelections.
 */
public class AJAXTableController implements Feature
{
    /** Update mode: a change answers the whole table. */
    public static final int UpdateEntireTable = 0;

    /** Whether the browser may edit cells of the table. */
    public boolean enableEditor = true;

    private final TableView table;
    private final String controllerId;
    private final ListSelectionModel rowSelections = new DefaultListSelectionModel();
    private boolean updateRowSelections;
    private int updateMode = UpdateEntireTable;
    private String containerId;

    private AJAXTableController(TableView table)
    {
        this.table = table;
        controllerId = table.getId() + "_AJAXTableController";
    }

    /**
     * A new controller for the table, kept in the request's session so the table's AJAX calls
     * reach it.
     */
    public static AJAXTableController save(TableView table, HttpServletRequest request)
    {
        AJAXTableController controller = new AJAXTableController(table);
        if (request != null)
        {
            ComponentSessionManager.getSessionManager(request).put(controller.controllerId, controller);
        }
        return controller;
    }

    public ListSelectionModel getRowSelections()
    {
        return rowSelections;
    }

    /** The selected rows (0-based), ascending. */
    public int[] getSelectedRows()
    {
        int[] rows = new int[getSelectedRowCount()];
        int n = 0;
        for (int i = rowSelections.getMinSelectionIndex(); n < rows.length; i++)
        {
            if (rowSelections.isSelectedIndex(i))
            {
                rows[n++] = i;
            }
        }
        return rows;
    }

    public int getSelectedRowCount()
    {
        int count = 0;
        for (int i = rowSelections.getMinSelectionIndex(); i >= 0 && i <= rowSelections.getMaxSelectionIndex(); i++)
        {
            count += rowSelections.isSelectedIndex(i) ? 1 : 0;
        }
        return count;
    }

    public boolean isUpdateRowSelections()
    {
        return updateRowSelections;
    }

    public void setUpdateRowSelections(boolean update)
    {
        updateRowSelections = update;
    }

    public void setUpdateMode(int mode)
    {
        updateMode = mode;
    }

    /** The id of the element holding the table, which the script refreshes. */
    public void setContainerId(String containerId)
    {
        this.containerId = containerId;
    }

    /** Writes the script object of the table with its settings and current selection. */
    public void writeFeature(HttpServletRequest request, PrintWriter out) throws IOException
    {
        String url = table.getAJAXControllerURL();
        url = url == null ? "" : url + (url.indexOf('?') < 0 ? "?" : "&") + "CLASS_PARAMETER=" + AJAXTableController.class.getName();
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.println(table.getId() + "_Obj = new sas_AJAXTableController({id:\"" + Strings.escapeForJavaScript(table.getId())
            + "\", containerId:\"" + Strings.escapeForJavaScript(containerId) + "\", controllerId:\"" + Strings.escapeForJavaScript(controllerId)
            + "\", url:\"" + Strings.escapeForJavaScript(url) + "\", selectionMode:" + rowSelections.getSelectionMode()
            + ", updateRowSelections:" + updateRowSelections + ", updateMode:" + updateMode + ", enableEditor:" + enableEditor
            + ", selectedRows:[" + join(getSelectedRows()) + "]});");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    /**
     * AJAX call of the script when the selection changes: "controllerId" names the controller and
     * "rows" the selected rows (comma list, empty for none; what is no row of the table is left
     * out). The selection is taken only while row selections are updated; the answer lists the
     * rows now selected.
     */
    public static void setRowSelections(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        Object o = ComponentSessionManager.getSessionManager(request).get(request.getParameter("controllerId"));
        if (!(o instanceof AJAXTableController))
        {
            return;
        }
        AJAXTableController controller = (AJAXTableController) o;
        String rows = request.getParameter("rows");
        if (controller.updateRowSelections && rows != null)
        {
            controller.rowSelections.clearSelection();
            String[] parts = rows.split(",");
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i].trim().length() > 0)
                {
                    try
                    {
                        int row = Integer.parseInt(parts[i].trim());
                        // Only rows of the table are selected.
                        if (row >= 0 && row < controller.table.getRowCount())
                        {
                            controller.rowSelections.addSelectionInterval(row, row);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        // What is no row number selects nothing.
                    }
                }
            }
        }
        response.setContentType("text/xml");
        response.getWriter().println("<?xml version=\"1.0\"?><request><rows>" + join(controller.getSelectedRows()) + "</rows></request>");
    }

    /** The rows as a comma list. */
    private static String join(int[] rows)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rows.length; i++)
        {
            sb.append(i > 0 ? "," : "").append(rows[i]);
        }
        return sb.toString();
    }
}
