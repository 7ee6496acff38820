package com.ralnoro.dataselectors.calculateditems;

/**
 * A calculated item that can apply a time function (see TimeFunctions) from a base period.
 */
public interface CalculatedItemV2Interface extends CalculatedItemInterface {

    /** The index of the item's time function in TimeFunctions. */
    int getTimeFunction();

    /** The unique name of the period the time function starts from, or null. */
    String getBasePeriod();
}
