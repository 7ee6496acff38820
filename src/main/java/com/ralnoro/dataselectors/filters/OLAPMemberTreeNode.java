package com.ralnoro.dataselectors.filters;

import com.ralnoro.dataselectors.LabeledStringValueInterface;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree of OLAP members: the member's caption (label) and unique name (value).
 */
public class OLAPMemberTreeNode extends DefaultMutableTreeNode implements LabeledStringValueInterface {

    private final String label;
    private final String value;

    /**
     * The node's user object stays null; the label and the value are kept in their own fields.
     */
    public OLAPMemberTreeNode(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The caption is what a default tree renderer shows for the node.
     */
    public String toString() {
        return label;
    }
}
