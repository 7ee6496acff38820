package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;

/**
 * Edits a table cell in a choice box named after the cell, with the value of the cell selected;
 * the input transform turns the cell value into the value of its entry.
 */
public class CellContentsChoiceBoxEditor extends ChoiceBox implements TableCellContentsEditor
{
    private ActionList actions;
    private AbstractBaseTableView tableView;

    public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
    {
        // The choice box itself is returned and set up again on each call, so one instance serves
        // one cell at a time: write it before asking for the next cell.
        setId(name);
        setName(name);
        setActions(actions);
        setTableView(viewer);
        // The cell value becomes the selected entry through the input transform.
        setObjectData(value);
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
