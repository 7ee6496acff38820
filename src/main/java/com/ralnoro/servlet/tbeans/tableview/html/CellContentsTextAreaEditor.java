/*
 * Turns a table cell into a multi-line text area. The table calls getCellContentsEditorComponent,
 * which loads the cell's name, text, actions and view into this same instance and returns it, and
 * write then prints it. Each call overwrites the state the previous call set.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Edits a table cell in a multi-line text area named after the cell.
 */
public class CellContentsTextAreaEditor extends BaseTextEntry implements TableCellContentsEditor
{
    private ActionList actions;
    private AbstractBaseTableView tableView;

    public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
    {
        setName(name);
        // A null value becomes empty text, so the area shows nothing rather than the word null.
        setText(value == null ? "" : value.toString());
        setActions(actions);
        setTableView(viewer);
        return this;
    }

    public void write(PrintWriter out) throws IOException
    {
        if (isVisible())
        {
            // Both the id and name attributes come from getId(), encoded; a null id leaves both
            // empty.
            String id = getId() == null ? "" : Label.doEncodeText(getId());
            out.print("<textarea id=\"" + id + "\" name=\"" + id + "\" rows=\"3\"");
            // A size of zero or less writes no cols attribute, leaving the browser's default
            // width.
            if (getSize() > 0)
            {
                out.print(" cols=\"" + getSize() + "\"");
            }
            if (isReadOnly())
            {
                out.print(" readonly=\"readonly\"");
            }
            // event handlers and style attributes
            super.write(out);
            // This is written after the inherited attributes but still inside the open tag, before
            // the closing ">" below.
            if (!isEnabled())
            {
                out.print(" disabled=\"disabled\"");
            }
            out.print(">" + (getText() == null ? "" : Label.doEncodeText(getText())) + "</textarea>");
        }
        // This sits outside the visibility check, so it runs after every write, even one that
        // printed nothing.
        cleanUpResources();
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
