package com.ralnoro.servlet.tbeans.tableview;

/**
 * Lookups on the columns of a table view.
 */
public class BaseTableViewHelper
{
    /**
     * The column showing a model column, or null.
     *
     * @param columnModelIndex the 1-based model column
     */
    public static TableColumn getColumnForTableModelColumnIndex(TableColumnModel cModel, int columnModelIndex)
    {
        for (int i = 0; i < cModel.getColumnCount(); i++)
        {
            TableColumn column = cModel.getColumn(i);
            // Model indices are 0-based, so model column 1 matches index 0. The first match in
            // display order is returned.
            if (column.getModelIndex() == columnModelIndex - 1)
            {
                return column;
            }
        }
        return null;
    }
}
