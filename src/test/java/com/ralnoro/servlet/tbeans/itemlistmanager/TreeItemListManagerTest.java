/*
 * Drives a tree-shaped item list manager end to end: a flat model of named items is rendered to
 * HTML, then rows are grouped, added, moved, ungrouped and deleted through
 * MethodInvocationServlet, and tree prints the model after each step to check its shape. call
 * posts a class name, a method and name/value parameter pairs. ilmCall first sets the table's row
 * selection through the AJAX table controller and then calls the manager with its ilmId, both in
 * the session the page was rendered with. The second test works the tree-to-table adapter directly
 * to pin down which runs of rows may group, move or ungroup.
 */
package com.ralnoro.servlet.tbeans.itemlistmanager;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.models.itemlistmanager.ILMTreeToTableModelAdapter;
import com.ralnoro.models.itemlistmanager.tree.ILMTreeInterface;
import com.ralnoro.models.itemlistmanager.tree.ILMTreeNode;
import com.ralnoro.servlet.tbeans.tableview.ajax.AJAXTableController;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.MethodInvocationServlet;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class TreeItemListManagerTest {

    /** A flat list of items with one column, joined by AND. */
    static ILMTreeInterface items(String... names) {
        final ILMTreeNode root = new ILMTreeNode();
        for (int i = 0; i < names.length; i++) {
            // The first item has no condition before it, so it gets null, and each later one is
            // joined by AND: items("a", "b") gives (null, a) and (AND, b) under the root.
            root.add(new ILMTreeNode(i == 0 ? null : "AND", new Object[] {names[i]}));
        }
        return new ILMTreeInterface() {
            public ILMTreeNode getRoot() { return root; }
            public String[] getColumnNames() { return new String[] {"Item"}; }
            public List getLogicalConditionList() { return Arrays.asList("AND", "OR"); }
        };
    }

    /** The items of the tree, a group in parentheses. */
    static String tree(ILMTreeNode node) {
        // A leaf prints its first value, which must be a String for the cast to hold.
        if (!node.isGroup()) {
            return (String) node.getValues()[0];
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < node.getChildCount(); i++) {
            sb.append(i > 0 ? " " : "").append(tree((ILMTreeNode) node.getChildAt(i)));
        }
        // Only groups get parentheses, so a root holding a, a group of b and c, and d prints as "a
        // (b c) d".
        return node.isRoot() ? sb.toString() : "(" + sb + ")";
    }

    static String call(HttpSession session, String className, String method, String... parameters) throws Exception {
        MockHttpServletRequest call = request();
        call.setSession(session);
        call.addParameter("CLASS_PARAMETER", className);
        call.addParameter("METHOD", method);
        // parameters alternate name and value, so their count must be even or parameters[i + 1]
        // runs past the end.
        for (int i = 0; i < parameters.length; i += 2) {
            call.addParameter(parameters[i], parameters[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // invoke writes its result into the mock response, whose text is what the call returns.
        MethodInvocationServlet.invoke(call, response);
        return response.getContentAsString();
    }

    /** Selects the rows as the table's script does, then makes the list manager's call. */
    static String ilmCall(HttpSession session, TreeItemListManager ilm, String rows, String method, String... parameters) throws Exception {
        // The table's AJAX controller id is the table view's id followed by
        // "_AJAXTableController"; rows is a comma list of row indices, empty for none.
        String table = ((TableView) ilm.getComponent("ITEMLISTMANAGER_TABLE")).getId();
        call(session, AJAXTableController.class.getName(), "setRowSelections", "controllerId", table + "_AJAXTableController", "rows", rows);
        // ilmId and the manager's id go in front, so ("ilmRowValue", "e") becomes ("ilmId",
        // "tilm", "ilmRowValue", "e").
        String[] all = new String[parameters.length + 2];
        all[0] = "ilmId";
        all[1] = ilm.getId();
        System.arraycopy(parameters, 0, all, 2, parameters.length);
        return call(session, TreeItemListManager.class.getName(), method, all);
    }

    @Test
    void writesTableButtonsAndScriptThenAddsDeletesMovesGroupsAndUngroupsRowsThroughAjax() throws Exception {
        ILMTreeInterface model = items("a", "b", "c", "d");
        TreeItemListManager ilm = new TreeItemListManager(model);
        ilm.setId("tilm");
        MockHttpServletRequest page = request();
        String html = render(ilm, page);
        assertTrue(html.contains("<label>Condition</label>") && html.contains("<label>Item</label>"), html);
        assertTrue(html.contains("<label>a</label>") && html.contains("<label>d</label>"), html);
        assertTrue(html.contains("tilm.group(event );") && html.contains("tilm.ungroup(event );") && html.contains("tilm.ungroupAll(event );"), html);
        assertTrue(html.contains("tilm.add(event );") && html.contains("tilm.moveDown(event );"), html);
        assertTrue(html.contains("var tilm = new sas_TreeItemListManager('tilm', "), html);
        assertTrue(html.contains("src=\"/app/scripts/sas_TREEITEMLISTMANAGER.js\""), html);
        // the buttons write their scripts for the page's request
        assertFalse(html.contains("src=\"/scripts/"), html);
        HttpSession session = page.getSession();

        // Selecting rows 1 and 2 (b and c) and grouping them gives "a (b c) d"; the response
        // writes the new labels' angle brackets as character references and enables ungroup all
        // now that a group exists.
        String grouped = ilmCall(session, ilm, "1,2", "ajax_GroupSelectedRows");
        assertEquals("a (b c) d", tree(model.getRoot()));
        assertTrue(grouped.contains("&#60;label&#62;(&#60;/label&#62;") && grouped.contains("&#60;label&#62;)&#60;/label&#62;"), grouped);
        assertTrue(grouped.contains("<UNGROUP_ALL_Button enabled=\"true\">"), grouped);

        // With no row selected the new item e is appended at the end, making five rows.
        String added = ilmCall(session, ilm, "", "ajax_AddRow", "ilmRowValue", "e");
        assertEquals("a (b c) d e", tree(model.getRoot()));
        assertTrue(added.contains("&#60;label&#62;e&#60;/label&#62;") && added.contains("tilm.rowCount=5;"), added);

        // a moves down past the whole group rather than into it, and its selection follows it to
        // row 2, as the rows now read b, c, a, d, e.
        String moved = ilmCall(session, ilm, "0", "ajax_MoveSelectedRowsDown");
        assertEquals("(b c) a d e", tree(model.getRoot()));
        assertTrue(moved.contains("<actionType name=\"MOVE_DOWN\">"), moved);
        assertEquals(2, ilm.getSelectedRowIndices()[0]);

        // Ungrouping from row 1 (c) dissolves the only group, so ungroup all is reported disabled.
        String ungrouped = ilmCall(session, ilm, "1", "ajax_UngroupSelectedRows");
        assertEquals("b c a d e", tree(model.getRoot()));
        assertTrue(ungrouped.contains("<UNGROUP_ALL_Button enabled=\"false\">"), ungrouped);

        // Rows 2 and 4 are a and e.
        String deleted = ilmCall(session, ilm, "2,4", "ajax_DeleteSelectedRows");
        assertEquals("b c d", tree(model.getRoot()));
        assertTrue(deleted.contains("tilm.rowCount=3;"), deleted);

        ilmCall(session, ilm, "0,1", "ajax_GroupSelectedRows");
        assertEquals("(b c) d", tree(model.getRoot()));
        // This call selects no rows, and the response reports the group button disabled.
        String flat = ilmCall(session, ilm, "", "ajax_UngroupAll");
        assertEquals("b c d", tree(model.getRoot()));
        assertTrue(flat.contains("<GROUP_Button enabled=\"false\">"), flat);

        String values = ilmCall(session, ilm, "", "ajax_GetValues");
        assertTrue(values.contains("<values size=\"3\">"), values);
        String table = ((TableView) ilm.getComponent("ITEMLISTMANAGER_TABLE")).getId() + "_AJAXTableController";
        // Of "one", 1 and 2000000000 only 1 comes back as selected; the non-numeric entry and the
        // index far past the three rows do not.
        String selected = call(session, AJAXTableController.class.getName(), "setRowSelections", "controllerId", table, "rows", "one,1,2000000000");
        assertTrue(selected.contains("<rows>1</rows>"), selected);
    }

    @Test
    void groupsAreRunsOfWholeSiblingsAndRowsMoveAndDeleteWithinTheirGroup() {
        ILMTreeInterface model = items("a", "b", "c", "d", "e");
        ILMTreeToTableModelAdapter adapter = new ILMTreeToTableModelAdapter(model);
        // A single row, or every row of the list, does not count as a new group.
        assertFalse(adapter.canGroupRow(1, 1));
        assertFalse(adapter.canGroupRow(0, 4));
        // Grouping c to d first and then b to d nests the groups.
        adapter.groupRow(2, 3);
        adapter.groupRow(1, 3);
        assertEquals("a (b (c d)) e", tree(model.getRoot()));
        // Column 1 holds a row's opening and column 3 its closing parentheses: c opens only the
        // inner group, and d closes both.
        assertEquals("(", adapter.getValueAt(2, 1));
        assertEquals("))", adapter.getValueAt(3, 3));
        // a run cutting through a group, or all of a group, is no new group
        assertFalse(adapter.canGroupRow(0, 1));
        assertFalse(adapter.canGroupRow(1, 2));
        assertFalse(adapter.canGroupRow(2, 3));
        // Rows 0 to 3 hold a and the whole group, which may be grouped together.
        assertTrue(adapter.canGroupRow(0, 3));

        // rows move past a sibling, an item or a whole group, never out of their group
        assertFalse(adapter.canMoveRow(1, 1, 0));
        // b moves past its sibling group (c d) and lands at row 3, which the call returns.
        assertEquals(3, adapter.moveRowRange(1, 1, 2));
        assertEquals("a ((c d) b) e", tree(model.getRoot()));
        assertFalse(adapter.canMoveRow(1, 2, 0));

        // a group left with one child is dissolved
        adapter.deleteRow(1);
        assertEquals("a (d b) e", tree(model.getRoot()));
        // Row 0 (a) lies in no group.
        assertFalse(adapter.canUngroupRow(0));
        adapter.ungroupRow(1);
        assertEquals("a d b e", tree(model.getRoot()));
        assertFalse(adapter.isGrouped());
        // A row inserted at row 4, after the others, is joined with AND.
        assertEquals(4, adapter.insertRow(new Object[] {"f"}, 4));
        assertEquals("AND", adapter.getValueAt(4, 0));
    }
}
