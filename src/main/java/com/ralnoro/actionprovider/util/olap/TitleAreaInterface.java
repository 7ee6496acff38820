package com.ralnoro.actionprovider.util.olap;

/**
 * A valid area value matching the title of a level: its axis, dimension and level.
 */
public interface TitleAreaInterface extends AxisAreaInterface {

    /**
     * The dimension and level together name the one title this value matches.
     */
    String getDimension();

    String getLevel();
}
