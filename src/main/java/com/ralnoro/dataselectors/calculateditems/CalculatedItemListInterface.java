package com.ralnoro.dataselectors.calculateditems;

import java.util.List;
import java.util.Map;

/**
 * The model of a calculated item selector: the calculated items of a data set and the measures
 * their expressions can use.
 */
public interface CalculatedItemListInterface {

    /** The CalculatedItemInterfaces. */
    List getCalculatedItemList();

    /** The measures: label to id. */
    Map getMeasureNameMap();

    /** Whether the levels of the data set have members to compute over. */
    boolean getLevelHasMembers();

    /** Whether the list may be left empty. */
    boolean canRemoveAllCalculatedItems();

    /** The model of the format selector of the items (a FormatTypeAdapterInterface), or null. */
    Object getFormatAdapter();
}
