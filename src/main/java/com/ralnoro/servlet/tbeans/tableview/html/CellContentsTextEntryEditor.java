package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;

/**
 * Edits a table cell in a one-line text input named after the cell; the input shows the value's
 * text.
 */
public class CellContentsTextEntryEditor extends TextEntry implements TableCellContentsEditor
{
    private ActionList actions;
    private AbstractBaseTableView tableView;

    public CellContentsTextEntryEditor()
    {
        super(null);
    }

    public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
    {
        setName(name);
        setText(value == null ? "" : value.toString());
        setActions(actions);
        setTableView(viewer);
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
