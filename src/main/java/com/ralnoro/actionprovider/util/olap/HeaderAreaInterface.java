package com.ralnoro.actionprovider.util.olap;

/**
 * A valid area value matching headers: those of a dimension, of one of its levels (when the level
 * is given) or of one member of that level (when the member label is given too).
 */
public interface HeaderAreaInterface extends AxisAreaInterface {

    /**
     * Every matching header belongs to this dimension. A level or member that is not null narrows
     * the match further.
     */
    String getDimension();

    /** The level, or null for every level of the dimension. */
    String getLevel();

    /** The member label, or null for every member of the level. */
    String getMember();
}
