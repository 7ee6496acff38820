package com.ralnoro.dataselectors.qualifiers;

import javax.swing.tree.TreeModel;

/**
 * The model of a qualifiers selector: a list of items (for example dimensions), each qualified by
 * one value chosen from its tree of values.
 */
public interface QualifiersSelectorInterface {

    /**
     * Every method taking an index expects one from 0 to getNumberOfItems() - 1.
     */
    int getNumberOfItems();

    /** The name shown for the item. */
    String getName(int index);

    /** The text shown for the item's chosen value, or null when none is chosen. */
    String getDescription(int index);

    /** The value identifying the item. */
    String getValue(int index);

    /** The item's chosen value, or null. */
    String getSelectedValue(int index);

    /** The name of what the items qualify, or null. */
    String getItemName();

    /** The value of the item that is not offered, or null. */
    String getSkipItem();

    /** The tree of values of the item. */
    TreeModel getTreeModel(int index);
}
