package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.models.TreeTableNode;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a tree table: one row for each node below the root, in depth-first order, so each
 * node's children follow it in their order. Column 0 is the node's text and column n the node's
 * column n-1.
 */
public class TreeTableModelAdapter extends AbstractTableModel
{
    private final TreeTableNode root;
    private final String[] columnNames;

    public TreeTableModelAdapter(TreeTableNode root, String[] columnNames)
    {
        this.root = root;
        this.columnNames = columnNames;
    }

    public TreeTableNode getRoot()
    {
        return root;
    }

    // the nodes in depth-first order, the root first
    private List nodes()
    {
        return Collections.list(root.preorderEnumeration());
    }

    public int getRowCount()
    {
        // The root has no row of its own, so a tree holding only the root has 0 rows. The node
        // list is built again on every call, so changes to the tree show at once.
        return nodes().size() - 1;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getValueAt(int row, int column)
    {
        // Row 0 is the first node after the root, so row r reads list entry r + 1.
        TreeTableNode node = (TreeTableNode) nodes().get(row + 1);
        return column == 0 ? node.getText() : node.getColumn(column - 1);
    }
}
