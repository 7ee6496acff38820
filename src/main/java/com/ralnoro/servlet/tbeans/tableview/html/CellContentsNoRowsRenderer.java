/*
 * Acts as the cell contents renderer for an empty table. getCellContentsRendererComponent ignores
 * the cell value, stores the view and actions on this label, and returns the label itself for the
 * caller to write.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.RB;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

/**
 * The label a table view shows when it has no rows: the text set, or else the localized "no rows"
 * message.
 */
public class CellContentsNoRowsRenderer extends Label implements TableCellContentsRenderer
{
    /**
     * Joined in front of the key by RB.getStringResource, so the lookup is for
     * "CellContentsNoRowsRenderer.noRows.txt".
     */
    private static final String RB_KEY = "CellContentsNoRowsRenderer.";

    private ActionList actions;
    private AbstractBaseTableView tableView;

    public String getText()
    {
        String text = super.getText();
        // Whenever super.getText() returns null, the text falls back to the message for the
        // label's locale, so setting the text back to null restores it.
        return text != null ? text : RB.getStringResource(RB_KEY, "noRows.txt", getLocale());
    }

    public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions)
    {
        setTableView(viewer);
        setActions(actions);
        // The instance itself is returned, so the view and actions from the latest call stay on
        // it.
        return this;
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
