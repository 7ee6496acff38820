/*
 * Exercises three views rendered into mock pages. AjaxTreeView writes only its root and later
 * answers the children of one node at a time through MethodInvocationServlet. The servlet finds
 * the tree by name in the session the render used, so expand must be given that session.
 * TreeTableSorter reorders the rows of a TreeTableModelAdapter in place, keeps children under
 * their parent, and remembers the last columns and directions it sorted by. ValueListEditor writes
 * one labelled row per value and takes a new list of values from setSelectedValue.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.models.TreeTableNode;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.swing.models.CollectionToTableModelAdapter;

import java.util.Arrays;

import javax.servlet.http.HttpSession;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class TreesAndValueListsTest {

    /**
     * Posts a children request for one node of a named tree through MethodInvocationServlet and
     * returns the response body; the session must be the one the tree was rendered into.
     */
    static String expand(HttpSession session, String tree, String node) throws Exception {
        MockHttpServletRequest call = request();
        call.setSession(session);
        call.addParameter("CLASS_PARAMETER", AjaxTreeView.class.getName());
        call.addParameter("treename", tree);
        call.addParameter("childrenOf", node);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, response);
        return response.getContentAsString();
    }

    @Test
    void ajaxTreeWritesTheWrappedTreeAndItsAjaxSetupThenAnswersTheChildrenOfANode() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("Folder A");
        root.add(a);
        root.add(new DefaultMutableTreeNode("Folder B"));
        a.add(new DefaultMutableTreeNode("Leaf A1"));
        a.add(new DefaultMutableTreeNode("Leaf A2"));
        AjaxTreeView tree = new AjaxTreeView("at");
        tree.setModel(new DefaultTreeModel(root));
        MockHttpServletRequest page = request();
        String html = render(tree, page);
        assertTrue(html.contains("at = new sas_TreeView(\"at\""), html);
        assertTrue(html.contains("name:\"at_nodes\",text:\"Root\",expanded:false"), html);
        assertTrue(html.contains("at_Obj.AJAX=true;"), html);
        assertTrue(html.contains("at_Obj.rsURL=\"/app/MethodInvocationServlet\";"), html);
        assertTrue(html.contains("at_Obj.CLASS_PARAMETER=\"" + AjaxTreeView.class.getName() + "\";"), html);
        // Children are not written with the page; they arrive only when a node is expanded.
        assertFalse(html.contains("Folder A"), html);

        // at_nodes names the root and at_nodes_0 its first child, Folder A, so the second call
        // returns only Folder A's two leaves.
        String top = expand(page.getSession(), "at", "at_nodes");
        assertTrue(top.contains("text:\"Folder A\"") && top.contains("text:\"Folder B\""), top);
        // The answer is a script that builds the level and replaces the node in the page's tree.
        assertTrue(top.contains("at.replaceNode(sas_TreeView_level0);"), top);
        String leaves = expand(page.getSession(), "at", "at_nodes_0");
        assertTrue(leaves.contains("text:\"Leaf A1\"") && leaves.contains("text:\"Leaf A2\""), leaves);
        assertFalse(leaves.contains("Folder B"), leaves);
        // an unknown tree is only logged
        assertEquals("", expand(page.getSession(), "nosuchtree", "at_nodes"));
    }

    /**
     * Makes a node with its text and a one-column value array holding the sales, and hooks it
     * under the parent when one is given.
     */
    static TreeTableNode node(String text, Object sales, TreeTableNode parent) {
        TreeTableNode node = new TreeTableNode(null, text, new Object[] {sales});
        if (parent != null) {
            parent.add(node);
        }
        return node;
    }

    /**
     * Each region's sales are the sum of its cities: East 30 from Boston 20 and NYC 10, West 5
     * from LA 2 and SF 3.
     */
    static TreeTableModelAdapter regions() {
        TreeTableNode root = node("All", null, null);
        TreeTableNode east = node("East", Integer.valueOf(30), root);
        TreeTableNode west = node("West", Integer.valueOf(5), root);
        node("Boston", Integer.valueOf(20), east);
        node("NYC", Integer.valueOf(10), east);
        node("LA", Integer.valueOf(2), west);
        node("SF", Integer.valueOf(3), west);
        return new TreeTableModelAdapter(root, new String[] {"Region", "Sales"});
    }

    /** Asserts that the labels come out in this order. */
    static void assertOrder(String html, String[] labels) {
        // Each neighbouring pair is checked, so a label missing from the page fails at its pair.
        for (int i = 1; i < labels.length; i++) {
            int before = html.indexOf("<label>" + labels[i - 1] + "</label>");
            assertTrue(before >= 0 && before < html.indexOf("<label>" + labels[i] + "</label>"), labels[i - 1] + " before " + labels[i] + ": " + html);
        }
    }

    @Test
    void treeTableSorterOrdersTheChildrenOfEachNodeAscendingThenDescending() throws Exception {
        TreeTableView table = new TreeTableView(new TreeView("tv"), regions());
        TreeTableSorter sorter = new TreeTableSorter(table);
        // Direction 0 sorts ascending at each level: West 5 comes before East 30, LA 2 before SF
        // 3, and NYC 10 before Boston 20, with each city staying under its region.
        sorter.sort(new String[] {"Sales"}, new int[] {0});
        assertOrder(render(table), new String[] {"West", "LA", "SF", "East", "NYC", "Boston"});
        // Direction 1 reverses every level.
        sorter.sort(new String[] {"Sales"}, new int[] {1});
        assertOrder(render(table), new String[] {"East", "Boston", "NYC", "West", "SF", "LA"});
        assertArrayEquals(new String[] {"Sales"}, sorter.getSortedColumns());
        assertArrayEquals(new int[] {1}, sorter.getSortedDirections());
    }

    /**
     * Joins the first column of every row with commas, in the model's current row order.
     */
    static String rows(TreeTableModelAdapter model) {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < model.getRowCount(); row++) {
            sb.append(row > 0 ? "," : "").append(model.getValueAt(row, 0));
        }
        return sb.toString();
    }

    @Test
    void sortingComparesTextByTheLocaleNullsFirstAndKeepsTheOrderForUnknownColumnsOrDirectionTwo() throws Exception {
        TreeTableNode root = node("All", null, null);
        node("banana", Integer.valueOf(1), root);
        node("Apple", null, root);
        node("cherry", Integer.valueOf(-4), root);
        TreeTableModelAdapter model = new TreeTableModelAdapter(root, new String[] {"Fruit", "Count"});
        TreeTableSorter sorter = new TreeTableSorter(new TreeTableView(new TreeView("tv"), model));
        sorter.sort(new String[] {"Fruit"}, new int[] {0});
        assertEquals("Apple,banana,cherry", rows(model));
        // By Count, Apple's null comes first, then cherry at -4 and banana at 1.
        sorter.sort(new String[] {"Count"}, new int[] {0});
        assertEquals("Apple,cherry,banana", rows(model));
        // A column the model lacks leaves the order as it was, and the sorter keeps reporting
        // Count as its sorted column.
        sorter.sort(new String[] {"Nope"}, new int[] {1});
        assertEquals("Apple,cherry,banana", rows(model));
        assertArrayEquals(new String[] {"Count"}, sorter.getSortedColumns());
        // Direction 2 is neither of the two used above, and the rows stay in the Count order.
        sorter.sort(new String[] {"Fruit"}, new int[] {2});
        assertEquals("Apple,cherry,banana", rows(model));
    }

    @Test
    void valueListEditorWritesEntryFieldRowsAndButtonsAndTakesACollectionAsItsRows() throws Exception {
        // The rows come from a table model adapting the list of two strings.
        ValueListEditor editor = new ValueListEditor(null, new CollectionToTableModelAdapter(Arrays.asList("alpha", "beta")));
        editor.setId("vle");
        String html = render(editor);
        // The entry field's id is read from the editor component after rendering rather than
        // assumed.
        String editorId = editor.getEditorComponent().getId();
        assertTrue(html.contains("<div class=\"valueListEditorContainer\">"), html);
        assertTrue(html.contains("<input type=\"text\" id=\"" + editorId + "\""), html);
        assertTrue(html.contains("<label>alpha</label>") && html.contains("<label>beta</label>"), html);
        // Each button calls the script object named by the editor's id, passing the event.
        assertTrue(html.contains("vle.add(event );") && html.contains("vle.remove(event );"), html);
        assertTrue(html.contains("vle.moveUp(event );") && html.contains("vle.moveDown(event );"), html);
        assertTrue(html.contains("vle = new sas_ValueListEditor('vle', '" + editorId + "', "), html);
        // The script is told the number of rows written, here the two strings.
        assertTrue(html.contains("vle.rowCount=2;"), html);

        // A new list replaces the rows from the model, so alpha is gone and three rows are
        // counted.
        editor.setSelectedValue(Arrays.asList("x", "y", "z"));
        html = render(editor);
        assertTrue(html.contains("<label>x</label>") && html.contains("<label>y</label>") && html.contains("<label>z</label>"), html);
        assertFalse(html.contains("alpha"), html);
        assertTrue(html.contains("vle.rowCount=3;"), html);
    }

    @Test
    void valueListEditorWithoutReorderingHasNoMoveButtonsAndANullValueEmptiesIt() throws Exception {
        ValueListEditor editor = new ValueListEditor(null, null);
        editor.setId("vle");
        // With reordering off, the move buttons are not written.
        editor.setReorderingAllowed(false);
        editor.setSelectedValue(Arrays.asList("x", "y"));
        String html = render(editor);
        assertTrue(html.contains("<label>y</label>"), html);
        assertFalse(html.contains("moveUp") || html.contains("moveDown"), html);
        // A null value leaves no rows.
        editor.setSelectedValue(null);
        assertTrue(render(editor).contains("vle.rowCount=0;"));
    }
}
