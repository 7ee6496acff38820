/*
 * Writes the row-selection cell. The constructor gives the inherited cell renderer a nested check
 * box as its contents renderer. For each cell, getCellContentsRendererComponent records the view
 * and actions and returns that same check box, ignoring the cell value. Its write then names the
 * input from the view's id and current row.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

import java.io.PrintWriter;

/**
 * Writes the row selection cell of a table edited many rows at a time: a check box named
 * &lt;table id&gt;SELECTION_&lt;row&gt; for the row being written, which the table reads back as the
 * rows to delete.
 */
public class DefaultRowSelectionRenderer extends DefaultTableCellRenderer
{
    public DefaultRowSelectionRenderer()
    {
        // The cell's contents come from the check box rather than the default label.
        super(new SelectionCheckBox());
    }

    /** The check box of the table's current row. */
    private static class SelectionCheckBox extends BaseTransformation implements TableCellContentsRenderer
    {
        private ActionList actions;
        private AbstractBaseTableView tableView;

        /**
         * The value is not used; the row is read from the table at write time, so write must run
         * while the table is still on that row.
         */
        public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions)
        {
            setTableView(viewer);
            setActions(actions);
            return this;
        }

        public void write(PrintWriter out)
        {
            // Only a BaseTableView supplies the current row, so any other view gets no check box.
            if (isVisible() && tableView instanceof BaseTableView)
            {
                BaseTableView table = (BaseTableView) tableView;
                // For example, table id tv1 and current row 4 give the name tv1SELECTION_4.
                String name = table.getId() + "SELECTION_" + table.getCurrentRow();
                // A checked box submits name=on, while an unchecked box is left out of the form
                // data, as HTML specifies.
                out.print("<input type=\"checkbox\" name=\"" + Label.doEncodeText(name) + "\" value=\"on\"");
                // The name is always written, but the id only when one is set.
                if (getId() != null)
                {
                    out.print(" id=\"" + Label.doEncodeText(getId()) + "\"");
                }
                out.print(" />");
            }
        }

        public void setActions(ActionList actions)
        {
            this.actions = actions;
        }

        public ActionList getActions()
        {
            return actions;
        }

        public void setTableView(AbstractBaseTableView viewer)
        {
            tableView = viewer;
        }

        public AbstractBaseTableView getTableView()
        {
            return tableView;
        }
    }
}
