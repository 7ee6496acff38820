package com.ralnoro.models.itemlistmanager.tree;

import java.util.List;

/**
 * The model of a tree item list manager: a root group of items and groups, the names of the
 * columns of an item's values, and the logical conditions (such as AND and OR) that can join an
 * item to the one before it.
 */
public interface ILMTreeInterface {

    /**
     * The group every item and group of the tree sits under.
     */
    ILMTreeNode getRoot();

    /**
     * One name for each value an item holds.
     */
    String[] getColumnNames();

    List getLogicalConditionList();
}
