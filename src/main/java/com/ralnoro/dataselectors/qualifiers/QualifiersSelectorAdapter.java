package com.ralnoro.dataselectors.qualifiers;

import com.ralnoro.dataselectors.LabeledStringValueInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * A qualifiers model over items added with their trees of values; the tree nodes are
 * DefaultMutableTreeNodes that are LabeledStringValueInterfaces (such as OLAPMemberTreeNode).
 */
public class QualifiersSelectorAdapter implements QualifiersSelectorInterface {

    /**
     * The four lists run in parallel. addItem appends to each, so index i of every list describes
     * item i; change them only all together.
     */
    private final List names = new ArrayList();
    private final List values = new ArrayList();
    private final List trees = new ArrayList();
    private final List selected = new ArrayList();
    private String itemName;
    private String skipItem;

    /** Adds an item, with no value chosen. */
    public void addItem(String name, String value, TreeModel tree) {
        names.add(name);
        values.add(value);
        trees.add(tree);
        // A new item has no chosen value, so getDescription and getSelectedNodeFor give null until
        // setSelectedValue is called for it.
        selected.add(null);
    }

    public void setSelectedValue(int index, String value) {
        // The value is replaced, never added. The index must be that of an added item, or List.set
        // throws IndexOutOfBoundsException.
        selected.set(index, value);
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setSkipItem(String skipItem) {
        this.skipItem = skipItem;
    }

    public int getNumberOfItems() {
        return names.size();
    }

    public String getName(int index) {
        return (String) names.get(index);
    }

    /** The label of the chosen value's node, or null when no value is chosen. */
    public String getDescription(int index) {
        DefaultMutableTreeNode node = find((TreeModel) trees.get(index), getSelectedValue(index));
        return node == null ? null : ((LabeledStringValueInterface) node).getLabel();
    }

    public String getValue(int index) {
        return (String) values.get(index);
    }

    public String getSelectedValue(int index) {
        return (String) selected.get(index);
    }

    public String getItemName() {
        return itemName;
    }

    public String getSkipItem() {
        return skipItem;
    }

    public TreeModel getTreeModel(int index) {
        return (TreeModel) trees.get(index);
    }

    /** The index of the item whose tree holds a node of the value, or -1. */
    public int getIndexForTreeValue(String value) {
        // Trees are searched in the order the items were added, so when several trees hold the
        // value, the earliest item wins.
        for (int i = 0; i < trees.size(); i++) {
            if (find((TreeModel) trees.get(i), value) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The node of the tree model holding the item's chosen value, or null. */
    public Object getSelectedNodeFor(int index, TreeModel model) {
        return find(model, getSelectedValue(index));
    }

    private static DefaultMutableTreeNode find(TreeModel model, String value) {
        // A null value matches nothing. A root that is not a DefaultMutableTreeNode cannot be
        // enumerated here, so its tree never matches.
        if (value == null || !(model.getRoot() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        // Breadth-first order makes a value that occurs twice resolve to the node nearest the
        // root. Nodes that are not LabeledStringValueInterface are passed over.
        for (Enumeration e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof LabeledStringValueInterface && value.equals(((LabeledStringValueInterface) node).getValue())) {
                return (DefaultMutableTreeNode) node;
            }
        }
        return null;
    }
}
