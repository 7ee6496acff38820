package com.ralnoro.models.itemlistmanager.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an item list tree: either an item, a row of values with the logical condition that
 * joins it to the item before it, or a group holding items and groups.
 */
public class ILMTreeNode extends DefaultMutableTreeNode {

    /**
     * Null for a group unless setCondition gives it one.
     */
    private Object condition;

    /** A group. */
    public ILMTreeNode() {
        // Allowing children is what makes a node a group; isGroup reads it back.
        super(null, true);
    }

    /** An item with the condition and values (one per column of the tree model). */
    public ILMTreeNode(Object condition, Object[] values) {
        // The values are the user object and allow no children, so an item never counts as a
        // group.
        super(values, false);
        this.condition = condition;
    }

    public boolean isGroup() {
        return getAllowsChildren();
    }

    public Object getCondition() {
        return condition;
    }

    public void setCondition(Object condition) {
        this.condition = condition;
    }

    /** The values of an item; null for a group. */
    public Object[] getValues() {
        return (Object[]) getUserObject();
    }
}
