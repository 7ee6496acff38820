package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.SwingNodeToTbeanNodeTransform;

import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

/**
 * The model of a data item selector: the roles of a query and the data items assigned to them.
 * One role means a relational query (grouped or detail rows); several, an OLAP query. Item lists
 * hold DataItemTreeNodeInfos; trees are of the selector's tree nodes, made from the model's own
 * nodes with the transform given.
 */
public interface DataItemSelectorInterface {

    void setLocale(Locale locale);

    /**
     * One role means a relational query and more than one means an OLAP query.
     */
    RoleInterface[] getRoles();

    /** All the data items in the query. */
    List getRoleItems();

    /** The roles the selected items can be moved to. */
    List getMoveTargetRoles();

    /** "group" or "detail". */
    void setQueryType(String queryType);

    boolean queryItemsSupportDetailUsage();

    boolean allQueryItemsAreDetailUsage();

    /** The items that can be assigned to the role. */
    TreeModel getAvailableTreeModel(SwingNodeToTbeanNodeTransform transform, String role);

    /** The roles with the items assigned to them (just the role's items for one role). */
    TreeModel getSelectedTreeModel(SwingNodeToTbeanNodeTransform transform, String role);

    /**
     * Returns the DataItemTreeNodeInfos of the items that can be assigned to the role.
     */
    List getAvailableItemInfoList(String role);

    /**
     * Returns the DataItemTreeNodeInfos of the items already assigned to the role.
     */
    List getSelectedItemInfoList(String role);

    /** The ids of every item in the available tree (with the categories when includeCategories). */
    List getAllAvailableNodeIds(boolean includeCategories);

    /** The ids of the available items that can be assigned to the role now (any role for null). */
    List getAvailableEnabledNodeIds(String role);
}
