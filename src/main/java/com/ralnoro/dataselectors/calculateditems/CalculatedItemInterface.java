package com.ralnoro.dataselectors.calculateditems;

/**
 * A calculated item: a named expression over the measures of a data set.
 */
public interface CalculatedItemInterface {

    /**
     * The id names the item, and the label and description are for display.
     */
    String getId();

    String getLabel();

    String getDescription();

    String getExpression();

    /** The format of the item's values, or null. */
    String getFormat();
}
