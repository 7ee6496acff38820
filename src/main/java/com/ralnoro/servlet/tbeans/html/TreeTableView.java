package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import javax.swing.table.TableModel;

/**
 * A table view whose rows are the nodes of a tree: the table model gives the columns of each node
 * and the tree view the tree the rows come from and how it is drawn.
 */
public class TreeTableView extends TableView
{
    static final long serialVersionUID = 1L;

    /**
     * This can be replaced after construction through setTreeView. The table model stays with the
     * superclass.
     */
    private TreeView treeView;

    public TreeTableView(TreeView treeView, TableModel model)
    {
        super(model);
        this.treeView = treeView;
    }

    public TreeView getTreeView()
    {
        return treeView;
    }

    public void setTreeView(TreeView treeView)
    {
        this.treeView = treeView;
    }
}
