package com.ralnoro.swing.models;

import javax.swing.table.TableModel;

/**
 * Values for a row added to a table model.
 */
public class TableModelInsertRowSupport
{
    /** One value per column: an empty string for text columns, false for boolean ones, else null. */
    public static Object[] getDefaultRowValues(TableModel model)
    {
        Object[] values = new Object[model.getColumnCount()];
        for (int i = 0; i < values.length; i++)
        {
            // The match is exact: boolean.class, subclasses and Object columns all get null.
            Class c = model.getColumnClass(i);
            if (c == String.class)
            {
                values[i] = "";
            }
            else if (c == Boolean.class)
            {
                values[i] = Boolean.FALSE;
            }
        }
        return values;
    }
}
