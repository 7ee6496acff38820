package com.ralnoro.servlet.tbeans.html;

/**
 * Marks a component styled by the tree view style keys: TREEVIEW_TEXT, TREEVIEW_SELECTED,
 * TREEVIEW_DISABLED, TREEVIEW_DESCRIPTION, TREEVIEW_IMAGE, TREEVIEW_PANE, TREEVIEW_TABLE, and the
 * link keys TREEVIEW_LINK and TREEVIEW_LINKACTIVE, which fall back to the text and selected styles.
 */
public interface TreeViewStyleKeysInterface
{
}
