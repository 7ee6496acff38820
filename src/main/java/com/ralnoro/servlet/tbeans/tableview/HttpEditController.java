package com.ralnoro.servlet.tbeans.tableview;

import java.util.Arrays;
import java.util.List;

/**
 * The editing settings of a table view: whether editing is on, whether the edit column and edit
 * row are shown, whether one row at a time is edited, how rows are added and which columns can be
 * edited.
 */
public class HttpEditController
{
    /** Insert mode bit: rows may be inserted before a row. */
    public static final int INSERT = 1;
    /** Insert mode bit: rows may be added at the end. */
    public static final int EXTEND = 2;

    private boolean editEnabled = true;
    private boolean editColumnVisible = true;
    private boolean editRowVisible = true;
    private boolean singleRowEditingEnabled = true;
    /**
     * Both bits are on by default. The mode is a bit set, so test one with (getInsertMode() &
     * INSERT) != 0.
     */
    private int insertMode = INSERT | EXTEND;
    private List editableColumns;

    public boolean isEditEnabled()
    {
        return editEnabled;
    }

    public void setEditEnabled(boolean enabled)
    {
        editEnabled = enabled;
    }

    public boolean isEditColumnVisible()
    {
        return editColumnVisible;
    }

    public void setEditColumnVisible(boolean visible)
    {
        editColumnVisible = visible;
    }

    public boolean isEditRowVisible()
    {
        return editRowVisible;
    }

    public void setEditRowVisible(boolean visible)
    {
        editRowVisible = visible;
    }

    public boolean isSingleRowEditingEnabled()
    {
        return singleRowEditingEnabled;
    }

    public void setSingleRowEditingEnabled(boolean enabled)
    {
        singleRowEditingEnabled = enabled;
    }

    public int getInsertMode()
    {
        return insertMode;
    }

    /**
     * Takes any combination of INSERT and EXTEND, e.g. 3 for both.
     */
    public void setInsertMode(int mode)
    {
        insertMode = mode;
    }

    /** True for every column while no editable columns are set, else for the named ones. */
    public boolean isEditableColumn(String columnName)
    {
        return editableColumns == null || editableColumns.contains(columnName);
    }

    public void setEditableColumns(String[] columnNames)
    {
        // Arrays.asList keeps the list backed by the array, so later changes to the array change
        // which columns are editable. Null makes every column editable again; an empty array makes
        // none editable.
        editableColumns = columnNames == null ? null : Arrays.asList(columnNames);
    }
}
