package com.ralnoro.servlet.tbeans.tableview.html;

/**
 * A cell editor that edits no cell: the cells it is set for are written as plain values even when
 * the table is editing.
 */
public class NonEditableTableCellEditor extends DefaultTableCellEditor
{
    public boolean isCellEditable(int row, int column)
    {
        // False for every cell, whatever the row and column.
        return false;
    }
}
