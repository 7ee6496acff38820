package com.ralnoro.util.transforms;

import com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Copies a Swing tree into the tree nodes a tree view writes: a node holding a
 * DataItemTreeNodeInfo takes its id as name, its text, description, images and enabled state;
 * any other node is named after its user object, which is also its text.
 */
public class SwingNodeToTbeanNodeTransform implements TransformInterface
  {
    /** The copy of the DefaultMutableTreeNode and all below it. */
    public Object transform(Object value)
      {
        // Children must be DefaultMutableTreeNodes too, since each is passed back here and cast;
        // other node types throw ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object user = node.getUserObject();
        TreeNode copy;
        if (user instanceof DataItemTreeNodeInfo)
          {
            DataItemTreeNodeInfo info = (DataItemTreeNodeInfo)user;
            copy = new TreeNode(info.getItemId(), info.getItemText());
            copy.setDescription(info.getItemDescription());
            copy.setEnabled(info.getEnabled());
            copy.setDefaultImage(info.getDefaultImage());
            copy.setDisabledImage(info.getDisabledImage());
          }
        else
          { copy = new TreeNode(String.valueOf(user), String.valueOf(user)); }
        // Depth-first copy that keeps the child order; the recursion is as deep as the tree.
        for (int i = 0; i < node.getChildCount(); i++)
          { copy.add((TreeNode)transform(node.getChildAt(i))); }
        return copy;
      }
  }
