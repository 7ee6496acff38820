package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;

import java.text.NumberFormat;

/**
 * Edits a table cell in a one-line text input named after the cell; the input shows the value's
 * text, a Double or Float as the table's locale writes it.
 */
public class CellContentsTextEntryEditor extends TextEntry implements TableCellContentsEditor
{
    private ActionList actions;
    private AbstractBaseTableView tableView;

    public CellContentsTextEntryEditor()
    {
        super(null);
    }

    /**
     * One instance serves every cell: each call overwrites name, text, actions and view. A null
     * value shows as empty text.
     */
    public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
    {
        setName(name);
        setText(value == null ? "" : value.toString());
        if (value instanceof Double || value instanceof Float)
        {
            // as the table's locale writes it, in full, so that a commit reads the same number back
            NumberFormat format = NumberFormat.getInstance(viewer.getLocale());
            // The format's default limit of three fraction digits would turn 0.12345 into 0.123;
            // 340 covers the full decimal expansion of any double.
            format.setMaximumFractionDigits(340);
            // Going through toString keeps a Float from widening: 0.1f reads as 0.1, not
            // 0.10000000149011612.
            setText(format.format(Double.valueOf(value.toString())));
        }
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
