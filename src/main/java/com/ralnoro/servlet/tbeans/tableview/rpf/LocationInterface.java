package com.ralnoro.servlet.tbeans.tableview.rpf;

/**
 * A rule action that is placed at a location of the table cell it is applied to.
 */
public interface LocationInterface
{
    /**
     * The location this action's component takes in the cell.
     */
    ActionLocation getLocation();
}
