package com.ralnoro.swing.visuals.tableview;

/**
 * The cells of the column with a unique id (see TableColumnUniqueIDInterface): the area stays on
 * that column wherever the column is moved.
 */
public class UniqueIDTableFormatArea implements TableFormatAreaInterface
{
    private final Object uniqueID;

    public UniqueIDTableFormatArea(Object uniqueID)
    {
        // The id must not be null: contains, equals and hashCode all call its methods.
        this.uniqueID = uniqueID;
    }

    public boolean contains(int row, int column, Object columnUniqueID)
    {
        // Row and column are ignored; a cell with no column id never matches.
        return uniqueID.equals(columnUniqueID);
    }

    public boolean equals(Object o)
    {
        return o instanceof UniqueIDTableFormatArea && uniqueID.equals(((UniqueIDTableFormatArea) o).uniqueID);
    }

    public int hashCode()
    {
        return uniqueID.hashCode();
    }
}
