// Stand-in for the OLAP query engine: a member of a hierarchy, with its child members as tree children.
package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.TupleElementType;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One member of a dimension hierarchy. Its children are the members one level down, added with
 * addChildren. The node's text (toString) is the member name.
 */
public class MemberNode extends DefaultMutableTreeNode implements MetadataEntityTreeNode {

    private final String dimensionName;
    private final String levelName;
    private TupleElementType type;

    /**
     * Creates a member. A member without a name serves as the hidden root above the top members
     * of a hierarchy.
     */
    public MemberNode(String dimensionName, String levelName, String name, TupleElementType type) {
        super(name);
        this.dimensionName = dimensionName;
        this.levelName = levelName;
        this.type = type;
    }

    /**
     * Adds one child member per name, all on the given level, and returns them. Children of a
     * measure are measures; other children are plain members.
     */
    public MemberNode[] addChildren(String childLevelName, String[] names) {
        TupleElementType childType = type == TupleElementType.MEASURE ? type : TupleElementType.MEMBER;
        MemberNode[] children = new MemberNode[names.length];
        for (int i = 0; i < names.length; i++) {
            children[i] = new MemberNode(dimensionName, childLevelName, names[i], childType);
            add(children[i]);
        }
        return children;
    }

    public String getName() {
        return (String)getUserObject();
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public String getLevelName() {
        return levelName;
    }

    /** The level in the form "[dimension].[level]". */
    public String getUniqueLevelName() {
        return "[" + dimensionName + "].[" + levelName + "]";
    }

    /**
     * "[dimension].[name]" for a top member; a child appends ".[name]" to its parent's unique
     * name, as in "[Geography].[East].[Boston]".
     */
    public String getUniqueName() {
        MemberNode parent = (MemberNode)getParent();
        String prefix = parent == null || parent.getName() == null ? "[" + dimensionName + "]" : parent.getUniqueName();
        return prefix + ".[" + getName() + "]";
    }

    public TupleElementType getType() {
        return type;
    }

    /** Marks the member, for example as a TOTAL or SUBTOTAL. */
    public void setType(TupleElementType type) {
        this.type = type;
    }
}
