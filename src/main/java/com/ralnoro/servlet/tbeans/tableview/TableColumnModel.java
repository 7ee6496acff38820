/*
 * Declares what a table view needs from its column list. Columns are added, removed, moved and
 * looked up by position or by identifier. Listeners registered here are the ones meant to receive
 * the add, remove and move callbacks of TableColumnModelListener.
 */
package com.ralnoro.servlet.tbeans.tableview;

import java.util.Enumeration;
import java.util.Locale;

/**
 * The ordered columns of a table view; positions are 0-based.
 */
public interface TableColumnModel
{
    void addColumn(TableColumn column);

    void removeColumn(TableColumn column);

    void moveColumn(int columnIndex, int newIndex);

    int getColumnCount();

    TableColumn getColumn(int columnIndex);

    Enumeration<TableColumn> getColumns();

    int getColumnIndex(Object identifier);

    void addColumnModelListener(TableColumnModelListener listener);

    void removeColumnModelListener(TableColumnModelListener listener);

    void setLocale(Locale locale);
}
