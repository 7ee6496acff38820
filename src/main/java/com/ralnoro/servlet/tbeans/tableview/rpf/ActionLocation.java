package com.ralnoro.servlet.tbeans.tableview.rpf;

/**
 * Where a rule action puts its component in a table cell: left or right of the cell value, or in
 * place of it.
 */
public enum ActionLocation
{
    /**
     * REPLACEMENT puts the component where the cell value would be written.
     */
    LEFT, RIGHT, REPLACEMENT
}
