package com.ralnoro.models.itemlistmanager;

import com.ralnoro.models.itemlistmanager.tree.ILMTreeInterface;
import com.ralnoro.models.itemlistmanager.tree.ILMTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Shows the items of an item list tree as table rows, in tree order. The columns are the
 * item's condition ("Condition"), the groups opened before it ("("), its values and the groups
 * closed after it (")"). Rows can be added, deleted, moved among their siblings, grouped and
 * ungrouped; a group always holds at least two children.
 */
public class ILMTreeToTableModelAdapter extends AbstractTableModel
        implements InsertRowInterface, DeleteRowInterface, MoveRowInterface {

    private final ILMTreeInterface model;

    /** The model may be null: the table then has no rows and no columns. */
    public ILMTreeToTableModelAdapter(ILMTreeInterface model) {
        // The tree is not copied or watched; rows are read from it on every call.
        this.model = model;
    }

    // the items in tree order
    private List rows() {
        // Rebuilt on each call by walking the whole tree, so the rows always follow the current
        // tree, at a cost in proportion to its size for every lookup.
        List rows = new ArrayList();
        for (Enumeration e = model == null ? null : model.getRoot().preorderEnumeration(); e != null && e.hasMoreElements();) {
            ILMTreeNode node = (ILMTreeNode) e.nextElement();
            // Groups are structure, not rows, so row indexes count items only and skip every group
            // node.
            if (!node.isGroup()) {
                rows.add(node);
            }
        }
        return rows;
    }

    public int getRowCount() {
        return rows().size();
    }

    public int getColumnCount() {
        // Condition, "(" and ")" add three columns: model columns A and B give Condition, (, A, B,
        // ).
        return model == null ? 0 : model.getColumnNames().length + 3;
    }

    public String getColumnName(int column) {
        // Model column k is table column k + 2, and ")" is always the last column.
        return column == 0 ? "Condition" : column == 1 ? "(" : column == getColumnCount() - 1 ? ")" : model.getColumnNames()[column - 2];
    }

    /** The condition and the values can be edited. */
    public boolean isCellEditable(int row, int column) {
        // The parenthesis columns follow from the tree shape, so they cannot be edited. Editing
        // depends on the column only, never on the row.
        return column != 1 && column != getColumnCount() - 1;
    }

    public Object getValueAt(int row, int column) {
        ILMTreeNode node = getTreeNodeFromRowIndex(row);
        if (column == 0) {
            return node.getCondition();
        }
        if (column == 1 || column == getColumnCount() - 1) {
            // one parenthesis for each group this item opens (first item) or closes (last item)
            StringBuffer sb = new StringBuffer();
            // The walk climbs while the node is the first child (for "(") or the last child (for
            // ")"). It stops below the root, which is not shown as a group. An item first in group
            // G, itself first in group H, shows "((".
            for (ILMTreeNode n = node; n.getParent() != model.getRoot(); n = (ILMTreeNode) n.getParent()) {
                if (column == 1 ? n.getPreviousSibling() == null : n.getNextSibling() == null) {
                    sb.append(column == 1 ? "(" : ")");
                } else {
                    break;
                }
            }
            return sb.toString();
        }
        Object[] values = node.getValues();
        // The values array may be shorter than the model columns; missing cells read as null.
        return column - 2 < values.length ? values[column - 2] : null;
    }

    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            ILMTreeNode node = getTreeNodeFromRowIndex(row);
            if (column == 0) {
                node.setCondition(value);
            } else {
                // The value is written into the node's own array in place.
                node.getValues()[column - 2] = value;
            }
            fireTableCellUpdated(row, column);
        }
    }

    public ILMTreeNode getTreeNodeFromRowIndex(int row) {
        List rows = rows();
        // A row out of range gives null rather than throwing, which the can- methods rely on.
        return row >= 0 && row < rows.size() ? (ILMTreeNode) rows.get(row) : null;
    }

    /** The row of the item, or -1. */
    public int getRowIndexFromTreeNode(ILMTreeNode node) {
        return rows().indexOf(node);
    }

    public boolean canInsertRow(int row) {
        // A row equal to the row count is allowed and means appending at the end.
        return model != null && row >= 0 && row <= getRowCount();
    }

    public int insertRow(int row) {
        return insertRow(new Object[0], row);
    }

    /**
     * Inserts an item with the values (one per model column) before the item at the row, in its
     * group, or at the end of the list; an item after the first is joined by the first condition.
     */
    public int insertRow(Object[] values, int row) {
        Object[] cells = new Object[model.getColumnNames().length];
        // Values beyond the model columns are dropped, and missing ones stay null.
        System.arraycopy(values, 0, cells, 0, Math.min(values.length, cells.length));
        List conditions = model.getLogicalConditionList();
        // The row count is read before the node is added. The first item gets no condition, since
        // nothing comes before it to join.
        ILMTreeNode node = new ILMTreeNode(getRowCount() == 0 || conditions.isEmpty() ? null : conditions.get(0), cells);
        ILMTreeNode at = getTreeNodeFromRowIndex(row);
        // A row past the end, or negative, appends at the top level, never inside a group.
        if (at == null) {
            model.getRoot().add(node);
        } else {
            ((ILMTreeNode) at.getParent()).insert(node, at.getParent().getIndex(at));
        }
        fireTableDataChanged();
        // The row is looked up again because the tree order decides it. When inserting before an
        // item, it equals the given row.
        return getRowIndexFromTreeNode(node);
    }

    public boolean canDeleteRow(int row) {
        return getTreeNodeFromRowIndex(row) != null;
    }

    /** Deletes the item; a group left with one child is dissolved. */
    public void deleteRow(int row) {
        ILMTreeNode node = getTreeNodeFromRowIndex(row);
        ILMTreeNode parent = (ILMTreeNode) node.getParent();
        parent.remove(node);
        // This keeps every group at two or more children. The root itself is never dissolved.
        if (parent != model.getRoot() && parent.getChildCount() < 2) {
            dissolve(parent);
        }
        fireTableDataChanged();
    }

    /**
     * Whether the rows, children of one group, can move past the sibling before them (target
     * before start) or after them.
     */
    public boolean canMoveRow(int start, int end, int target) {
        ILMTreeNode first = getTreeNodeFromRowIndex(start);
        ILMTreeNode last = getTreeNodeFromRowIndex(end);
        // A target equal to start would move nothing.
        if (first == null || last == null || target == start) {
            return false;
        }
        for (int row = start; row <= end; row++) {
            // All rows must share one parent, so a range reaching into a nested group cannot move.
            if (getTreeNodeFromRowIndex(row).getParent() != first.getParent()) {
                return false;
            }
        }
        // Only the side of the target counts, not its distance; a move always passes exactly one
        // sibling.
        return (target < start ? first.getPreviousSibling() : last.getNextSibling()) != null;
    }

    /** Moves the rows past the sibling (an item or a whole group) and returns their new start row. */
    public int moveRowRange(int start, int end, int target) {
        ILMTreeNode first = getTreeNodeFromRowIndex(start);
        ILMTreeNode last = getTreeNodeFromRowIndex(end);
        MutableTreeNode parent = (MutableTreeNode) first.getParent();
        if (target < start) {
            // Moving up means taking the sibling before and putting it back after last. last's
            // index is read after the removal: [S, A, B] becomes [A, B, S].
            MutableTreeNode sibling = (MutableTreeNode) first.getPreviousSibling();
            parent.remove(sibling);
            parent.insert(sibling, parent.getIndex(last) + 1);
        } else {
            // There is no remove here, because insert is expected to detach the sibling from its
            // old index, as DefaultMutableTreeNode.insert does: [A, B, S] becomes [S, A, B].
            parent.insert((MutableTreeNode) last.getNextSibling(), parent.getIndex(first));
        }
        fireTableDataChanged();
        // The new start comes from first's position. Passing a group shifts the rows by the number
        // of its items.
        return getRowIndexFromTreeNode(first);
    }

    /**
     * Whether the rows start..end (start before end) are exactly the items of consecutive
     * children of one group, not all of them.
     */
    public boolean canGroupRow(int start, int end) {
        ILMTreeNode[] run = getRun(start, end);
        // Grouping every child of a group would only nest an identical group, so at least one
        // sibling must stay outside.
        return run != null && (run[0].getPreviousSibling() != null || run[1].getNextSibling() != null);
    }

    /** Puts the children holding the rows start..end into a new group in their place. */
    public void groupRow(int start, int end) {
        ILMTreeNode[] run = getRun(start, end);
        ILMTreeNode parent = (ILMTreeNode) run[0].getParent();
        // Call this only when canGroupRow holds. Otherwise run is null and this fails.
        int from = parent.getIndex(run[0]);
        int to = parent.getIndex(run[1]);
        ILMTreeNode group = new ILMTreeNode();
        for (int i = from; i <= to; i++) {
            // The child at from is taken every time, since adding it to the group takes it out of
            // parent and the next child slides into from. With from 1 and to 2, [A, B, C, D]
            // becomes [A, D], then [A, (B, C), D].
            group.add((MutableTreeNode) parent.getChildAt(from));
        }
        parent.insert(group, from);
        fireTableDataChanged();
    }

    // the first and last child of a group whose items are the rows start..end, or null
    private ILMTreeNode[] getRun(int start, int end) {
        ILMTreeNode first = getTreeNodeFromRowIndex(start);
        ILMTreeNode last = getTreeNodeFromRowIndex(end);
        // Fewer than two rows are never grouped, since a group needs at least two children.
        if (first == null || last == null || start >= end) {
            return null;
        }
        // The rows differ, so their shared ancestor lies above both. Each row is then raised to
        // its child of that ancestor.
        ILMTreeNode parent = (ILMTreeNode) first.getSharedAncestor(last);
        ILMTreeNode a = first;
        while (a.getParent() != parent) {
            a = (ILMTreeNode) a.getParent();
        }
        ILMTreeNode b = last;
        while (b.getParent() != parent) {
            b = (ILMTreeNode) b.getParent();
        }
        // the rows must start and end with the items of these children
        return a.getFirstLeaf() == first && b.getLastLeaf() == last ? new ILMTreeNode[] {a, b} : null;
    }

    /** Whether the row's item is in a group. */
    public boolean canUngroupRow(int row) {
        ILMTreeNode node = getTreeNodeFromRowIndex(row);
        // Items directly under the root are not in a group.
        return node != null && node.getParent() != model.getRoot();
    }

    /** Dissolves the group the row's item is in. */
    public void ungroupRow(int row) {
        if (canUngroupRow(row)) {
            dissolve((ILMTreeNode) getTreeNodeFromRowIndex(row).getParent());
            fireTableDataChanged();
        }
    }

    public void ungroupAll() {
        // The outer loop repeats because dissolving at i puts the group's first child at i, which
        // the for loop then steps past; a nested group lifted there is caught in the next round.
        while (isGrouped()) {
            for (int i = 0; i < model.getRoot().getChildCount(); i++) {
                ILMTreeNode child = (ILMTreeNode) model.getRoot().getChildAt(i);
                if (child.isGroup()) {
                    dissolve(child);
                }
            }
        }
        fireTableDataChanged();
    }

    /** Whether the tree has any group below its root. */
    public boolean isGrouped() {
        // This adapter only adds children to the root or to groups, so any deeper group lies
        // within a top-level one and checking the root's children is enough.
        for (int i = 0; model != null && i < model.getRoot().getChildCount(); i++) {
            if (((ILMTreeNode) model.getRoot().getChildAt(i)).isGroup()) {
                return true;
            }
        }
        return false;
    }

    // puts the group's children in its place
    private void dissolve(ILMTreeNode group) {
        MutableTreeNode parent = (MutableTreeNode) group.getParent();
        // The index is taken before removal, so the children land exactly where the group was.
        int index = parent.getIndex(group);
        parent.remove(group);
        // Going from last to first at one index keeps the children's order. Taking the highest
        // index each time leaves the lower indexes of the group valid as children leave it.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            parent.insert((MutableTreeNode) group.getChildAt(i), index);
        }
    }
}
