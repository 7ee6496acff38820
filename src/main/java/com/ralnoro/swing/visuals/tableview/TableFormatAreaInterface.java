package com.ralnoro.swing.visuals.tableview;

/**
 * An area of table cells that a renderer or editor is set on.
 */
public interface TableFormatAreaInterface
{
    /**
     * Whether the cell is in the area.
     *
     * @param row the 1-based row
     * @param column the 1-based view column
     * @param columnUniqueID the unique id of the cell's column, or null
     */
    boolean contains(int row, int column, Object columnUniqueID);
}
