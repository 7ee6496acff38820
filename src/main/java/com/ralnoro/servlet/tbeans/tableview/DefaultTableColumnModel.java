/*
 * Holds table columns in view order in a vector and notifies every registered listener, in
 * registration order, after each add, remove or actual move. Each event carries a from and a to
 * position. For an add both are the new last index, for a remove both are the old index, and for a
 * move they are the old and new index. Lookups read the vector directly, and setLocale passes a
 * locale down to each column's renderers and editor.
 */
package com.ralnoro.servlet.tbeans.tableview;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Keeps the columns in a list and tells its listeners of every change.
 */
public class DefaultTableColumnModel implements TableColumnModel
{
    private final Vector<TableColumn> columns = new Vector<TableColumn>();
    /**
     * A plain list: a listener added twice is called twice, and one remove takes out only one
     * registration.
     */
    private final List listeners = new ArrayList();

    public void addColumn(TableColumn column)
    {
        // Nulls are refused, so the loops below can call methods on every column.
        if (column == null)
        {
            throw new IllegalArgumentException("column");
        }
        columns.addElement(column);
        fire(0, columns.size() - 1, columns.size() - 1);
    }

    public void removeColumn(TableColumn column)
    {
        // Matched by equals; only the first equal column is removed, and a column not held changes
        // nothing and fires no event.
        int index = columns.indexOf(column);
        if (index != -1)
        {
            columns.removeElementAt(index);
            fire(1, index, index);
        }
    }

    public void moveColumn(int columnIndex, int newIndex)
    {
        if (columnIndex < 0 || columnIndex >= columns.size() || newIndex < 0 || newIndex >= columns.size())
        {
            throw new IllegalArgumentException(columnIndex + " -> " + newIndex);
        }
        // Moving a column onto itself fires no event.
        if (columnIndex != newIndex)
        {
            // E.g. A B C D with move(0, 2): removing A leaves B C D, and inserting at 2 gives B C
            // A D, so the column ends at newIndex.
            columns.insertElementAt(columns.remove(columnIndex), newIndex);
            fire(2, columnIndex, newIndex);
        }
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public TableColumn getColumn(int columnIndex)
    {
        return columns.elementAt(columnIndex);
    }

    public Enumeration<TableColumn> getColumns()
    {
        return columns.elements();
    }

    /** The position of the first column with an equal identifier. */
    public int getColumnIndex(Object identifier)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            // A null identifier never matches, so it ends in the exception below.
            if (identifier != null && identifier.equals(getColumn(i).getIdentifier()))
            {
                return i;
            }
        }
        throw new IllegalArgumentException(String.valueOf(identifier));
    }

    public void addColumnModelListener(TableColumnModelListener listener)
    {
        listeners.add(listener);
    }

    public void removeColumnModelListener(TableColumnModelListener listener)
    {
        listeners.remove(listener);
    }

    /** Passes the locale on to the renderers and editors set on the columns. */
    public void setLocale(Locale locale)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            TableColumn column = getColumn(i);
            if (column.getHeaderRenderer() != null)
            {
                column.getHeaderRenderer().setLocale(locale);
            }
            if (column.getCellRenderer() != null)
            {
                column.getCellRenderer().setLocale(locale);
            }
            if (column.getCellEditor() != null)
            {
                column.getCellEditor().setLocale(locale);
            }
        }
    }

    // kind 0 added, 1 removed, 2 moved; the listeners are copied so one may remove itself
    private void fire(int kind, int from, int to)
    {
        // One event object is shared by all listeners of this change.
        TableColumnModelEvent event = new TableColumnModelEvent(this, from, to);
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++)
        {
            TableColumnModelListener l = (TableColumnModelListener) targets[i];
            if (kind == 0)
            {
                l.columnAdded(event);
            }
            else if (kind == 1)
            {
                l.columnRemoved(event);
            }
            else
            {
                l.columnMoved(event);
            }
        }
    }
}
