package com.ralnoro.servlet.tbeans.itemlistmanager;

/**
 * The keys under which a tree item list manager holds its group buttons.
 */
public interface TreeItemListManagerKeysInterface {

    /**
     * Each key's value is its own name, so code and templates share one string.
     */
    String TREEITEMLISTMANAGER_GROUP_BUTTON = "TREEITEMLISTMANAGER_GROUP_BUTTON";
    String TREEITEMLISTMANAGER_UNGROUP_BUTTON = "TREEITEMLISTMANAGER_UNGROUP_BUTTON";
    String TREEITEMLISTMANAGER_UNGROUP_ALL_BUTTON = "TREEITEMLISTMANAGER_UNGROUP_ALL_BUTTON";
}
