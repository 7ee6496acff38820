package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionSupportFilter;

/**
 * The filter a table view asks its action provider with for the actions of one cell: besides the
 * support type, area and attributes it carries the view and model positions of the cell
 * (0-based model positions, 1-based view positions) and the sort status of its column.
 */
public class TableViewActionSupportFilter extends ActionSupportFilter
{
    /**
     * -1 marks a position that was not set; view positions count from 1, model positions from 0.
     */
    private int row = -1;
    private int column = -1;
    private int modelRow = -1;
    private int modelColumn = -1;
    private int sortStatus;

    public TableViewActionSupportFilter(String actionSupportType, String areaType, Object viewer)
    {
        super(actionSupportType, areaType, viewer);
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    public int getModelRow()
    {
        return modelRow;
    }

    /**
     * 0-based, while setRow takes the 1-based view row; stays -1 when not set.
     */
    public void setModelRow(int modelRow)
    {
        this.modelRow = modelRow;
    }

    public int getModelColumn()
    {
        return modelColumn;
    }

    public void setModelColumn(int modelColumn)
    {
        this.modelColumn = modelColumn;
    }

    /** How the column is sorted: the direction the model reports, or 2 when it is not sorted. */
    public int getSortStatus()
    {
        return sortStatus;
    }

    public void setSortStatus(int sortStatus)
    {
        this.sortStatus = sortStatus;
    }
}
