package com.ralnoro.actionprovider.util.olap;

/**
 * A valid area value of an OLAP table (see ActionSupportFilter.getValidAreaValues): the actions of
 * a title or header are offered only when a valid value matches it. This part names the axis.
 */
public interface AxisAreaInterface {

    /** 0 for the column axis, 1 for the row axis. */
    int getAxisNumber();
}
