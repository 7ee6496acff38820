package com.ralnoro.dataselectors.calculateditems;

import java.util.Locale;

/**
 * A calculated item model over a data set that may have a time dimension, whose hierarchy the
 * time functions pick base periods from.
 */
public interface CalculatedItemListV2Interface extends CalculatedItemListInterface {

    /**
     * When false, there is no time hierarchy for the time functions to take base periods from.
     */
    boolean isTimeDimensionPresent();

    /** The root NodeInfo of the time hierarchy. */
    Object getTimeHierarchy();

    void setLocale(Locale locale);
}
