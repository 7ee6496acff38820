package com.ralnoro.dataselectors.calculateditems;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a member hierarchy: the member's caption and unique name.
 */
public class NodeInfo extends DefaultMutableTreeNode {

    private final String text;
    private final String uniqueName;

    /**
     * The caption is shown and the unique name identifies the member. Both are final and never
     * change after construction.
     */
    public NodeInfo(String text, String uniqueName) {
        this.text = text;
        this.uniqueName = uniqueName;
    }

    public String getText() {
        return text;
    }

    public String getUniqueName() {
        return uniqueName;
    }
}
