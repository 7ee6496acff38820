package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;
import com.ralnoro.servlet.tbeans.tableview.TableCellEditor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes a table cell holding the input of a contents editor, by default a text entry.
 */
public class DefaultTableCellEditor extends BaseTableCell implements TableCellEditor
{
    private TableCellContentsEditor contentsEditor;

    public DefaultTableCellEditor()
    {
        // Cells are edited in a one-line text entry unless another contents editor is given.
        this(new CellContentsTextEntryEditor());
    }

    public DefaultTableCellEditor(TableCellContentsEditor contentsEditor)
    {
        this.contentsEditor = contentsEditor;
    }

    public TableCellContentsEditor getTableCellContentsEditor()
    {
        return contentsEditor;
    }

    /** Whether this editor edits the cell (0-based model row and column); true for every cell. */
    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException
    {
        if (isVisible())
        {
            // The cell itself gets no name; the name goes to the contents editor's input.
            writeCell(out, table, null, contentsEditor.getCellContentsEditorComponent(table, value, name, actions));
        }
    }

    public void setLocale(Locale locale)
    {
        super.setLocale(locale);
        // Keeps the contents editor on the same locale as the cell.
        contentsEditor.setLocale(locale);
    }
}
