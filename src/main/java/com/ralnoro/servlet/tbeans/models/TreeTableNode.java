package com.ralnoro.servlet.tbeans.models;

/**
 * A node of a tree table: a tree view node whose text is the first column of its row, with the
 * values of the row's other columns.
 */
public class TreeTableNode extends TreeNode
  {
    /**
     * Held as given, not copied. getColumn treats null as having no columns.
     */
    private final Object[] columns;

    public TreeTableNode(String name, String text, Object[] columns)
      {
        // The text is the row's first column, and columns holds the others.
        super(name, text);
        this.columns = columns;
      }

    /** The value of the node's column (0-based), or null past its last column. */
    public Object getColumn(int column)
      { return columns != null && column < columns.length ? columns[column] : null; }
  }
