/*
 * Tests the server-rendered TreeView. With progressive loading, a render writes only the open
 * levels, and a later POST naming a folder writes that folder's children. With dynamic loading and
 * AJAX, children come from a MethodInvocationServlet call made in the page's session. A tree given
 * only a TreeNode root is written with all its levels. The tests also check node lookup through
 * the root adaptor, and that selectors embedding tree views write each remote-script form once and
 * outside any other form.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListV2Interface;
import com.ralnoro.dataselectors.calculateditems.NodeInfo;
import com.ralnoro.dataselectors.filters.OLAPMemberTreeNode;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html.SimpleCalculatedItemSelector;
import com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html.OLAPTimeBasedFilterSelector;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.themeresources.cdd.images.ComponentImages;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class TreeViewTest {

    @Test
    void progressiveLoadingWritesTheOpenLevelsThenTheChildrenOfTheFolderARequestNames() throws IOException {
        // Registers each icon key in the shared ComponentImages instance under a predictable file
        // name, such as plus_node.gif, so the markup can be searched for it.
        for (String key : new String[] {"Plus_Node", "Plus_Last_Node", "Minus_Last_Node", "Folder_Open", "Folder_Closed", "Tree_View_Leaf_Node", "Node", "Last_Node", "Blank"}) {
            ComponentImages.getInstance().put(key, key.toLowerCase() + ".gif");
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("Folder A");
        DefaultMutableTreeNode b = new DefaultMutableTreeNode("Folder B");
        root.add(a);
        root.add(b);
        a.add(new DefaultMutableTreeNode("Leaf A1"));
        b.add(new DefaultMutableTreeNode("Leaf B1"));
        b.add(new DefaultMutableTreeNode("Leaf B2"));

        TreeView tree = new TreeView("T");
        tree.setNodeLoading(TreeView.PROGRESSIVE);
        // At expansion level 0 only the root's children are written. Their leaves stay hidden
        // until requested.
        tree.setInitialExpansionLevel(0);
        tree.setModel(new DefaultTreeModel(root));
        String html = render(tree);
        assertTrue(html.contains("Folder A") && html.contains("Folder B"), html);
        assertTrue(html.contains("plus_node.gif") && html.contains("plus_last_node.gif"), html);
        assertTrue(html.contains("folder_closed.gif"), html);
        // Folder B's expander names its node id T_nodes_1, the field T_childrenOf and the form
        // T_Form.
        assertTrue(html.contains("sas_TreeView_onExpansion('T_nodes_1','T_childrenOf','T_Form')"), html);
        assertFalse(html.contains("Leaf B1"), html);

        // A POST that sets T_childrenOf to T_nodes_1 asks the same tree object for Folder B's
        // children. Folder A stays closed, so Leaf A1 is still absent.
        MockHttpServletRequest next = request();
        next.setMethod("POST");
        next.addParameter("T_childrenOf", "T_nodes_1");
        String opened = render(tree, next);
        assertTrue(opened.contains("Leaf B1") && opened.contains("Leaf B2"), opened);
        // Folder B is the last child, so once opened it shows the minus-last icon and the
        // open-folder icon.
        assertTrue(opened.contains("minus_last_node.gif") && opened.contains("folder_open.gif"), opened);
        assertFalse(opened.contains("Leaf A1"), opened);
    }

    @Test
    void dynamicTreeWithAjaxRemoteScriptingTellsItsScriptTheServletAndClassAndAnswersTheChildrenOfANode() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("Folder A");
        root.add(a);
        a.add(new DefaultMutableTreeNode("Leaf A1"));
        TreeView tree = new TreeView("T");
        // The DYNAMIC constant is taken from TreeViewFull.
        tree.setNodeLoading(TreeViewFull.DYNAMIC);
        tree.setRemoteScripting(TreeView.AJAX);
        tree.setModel(new DefaultTreeModel(root));
        MockHttpServletRequest page = request();
        String html = render(tree, page);
        // The servlet url includes the /app context of the page request.
        assertTrue(html.contains("T_Obj.rsURL=\"/app/MethodInvocationServlet\";"), html);
        assertTrue(html.contains("T_Obj.CLASS_PARAMETER=\"" + TreeView.class.getName() + "\";"), html);
        assertFalse(html.contains("Leaf A1"), html);

        // The call shares the page's session and names the tree and node T_nodes_0, Folder A.
        // Unlike the other servlet calls in these tests, it sends no METHOD parameter.
        MockHttpServletRequest call = request();
        call.setSession(page.getSession());
        call.addParameter("CLASS_PARAMETER", TreeView.class.getName());
        call.addParameter("treename", "T");
        call.addParameter("childrenOf", "T_nodes_0");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, response);
        assertTrue(response.getContentAsString().contains("text:\"Leaf A1\""), response.getContentAsString());
    }

    @Test
    void theRootAdaptorFindsTheNodeOfAModelPathStartingAtTheRoot() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("Folder A");
        DefaultMutableTreeNode a2 = new DefaultMutableTreeNode("Leaf A2");
        root.add(a);
        a.add(new DefaultMutableTreeNode("Leaf A1"));
        a.add(a2);
        TreeView tree = new TreeView("T");
        tree.setModel(new DefaultTreeModel(root));
        // getNode resolves a TreePath that starts at the model root. a2.getPath() gives Root,
        // Folder A, Leaf A2.
        TreeView.TreeNodeAdaptor adaptor = (TreeView.TreeNodeAdaptor)tree.getRootFromModel();
        assertEquals("Leaf A2", adaptor.getNode(new TreePath(a2.getPath())).getText());
    }

    @Test
    void aTreeGivenOnlyItsRootIsWritten() throws IOException {
        TreeNode root = new TreeNode("r", "Root");
        TreeNode a = new TreeNode("a", "Folder A");
        root.add(a);
        a.add(new TreeNode("a1", "Leaf A1"));
        TreeView tree = new TreeView("T");
        tree.setRoot(root);
        String html = render(tree);
        assertTrue(html.contains("text:\"Folder A\"") && html.contains("text:\"Leaf A1\""), html);
        // The top level is written into a script variable, sas_TreeView_level0, that is passed to
        // setRoot.
        assertTrue(html.contains("T.setRoot(sas_TreeView_level0);"), html);
    }

    @Test
    void aProgressiveTreeWithLinesWritesARootWithoutChildrenAndTheChildrenItGainsLater() throws IOException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Alone");
        DefaultTreeModel model = new DefaultTreeModel(root);
        TreeView tree = new TreeView("L");
        // Line style 1 draws connecting lines. A root with no children must still be written with
        // its text.
        tree.setLineStyle(1);
        tree.setNodeLoading(TreeView.PROGRESSIVE);
        tree.setInitialExpansionLevel(0);
        tree.setModel(model);
        String html = render(tree);
        assertTrue(html.contains("<span class=\"treeText\">Alone</span>"), html);

        // The model is changed directly, without notifying listeners, yet the next render shows
        // the new child, so each render reads the model again.
        root.add(new DefaultMutableTreeNode("Later"));
        String grown = render(tree);
        assertTrue(grown.contains("<span class=\"treeText\">Later</span>"), grown);
    }

    /** Asserts that the page holds the form once, not inside another form. */
    static void assertOnceOutsideForms(String html, String form) {
        // The form must occur exactly once, which holds when its first and last positions are
        // equal.
        int at = html.indexOf("<form id=\"" + form + "\"");
        assertTrue(at >= 0 && at == html.lastIndexOf("<form id=\"" + form + "\""), html);
        // Splitting the text before the form with limit -1 keeps trailing empty parts, so each
        // count is the number of occurrences plus one. Equal counts mean every earlier form is
        // closed: "<form a></form>" splits into 2 parts for each.
        String before = html.substring(0, at);
        assertEquals(before.split("<form ", -1).length, before.split("</form>", -1).length, html);
    }

    @Test
    void theRemoteScriptFormOfASelectorsTreeIsWrittenOnceOutsideTheSelectorsForm() throws Exception {
        // A one-year time hierarchy with a single quarter below it feeds the calculated-item
        // selector's time tree.
        final NodeInfo year = new NodeInfo("2023", "[Time].[2023]");
        year.add(new NodeInfo("Q1 2023", "[Time].[2023].[Q1]"));
        SimpleCalculatedItemSelector calculated = new SimpleCalculatedItemSelector("ci");
        calculated.setActionProvider(new HttpActionProvider("ap"));
        // The stub model has no calculated items, one measure and a time dimension, so the
        // selector writes its tree.
        calculated.setSelectorModel(new CalculatedItemListV2Interface() {
            public List getCalculatedItemList() { return Collections.EMPTY_LIST; }
            public Map getMeasureNameMap() { return Collections.singletonMap("Sales", "m1"); }
            public boolean getLevelHasMembers() { return true; }
            public boolean canRemoveAllCalculatedItems() { return false; }
            public Object getFormatAdapter() { return null; }
            public boolean isTimeDimensionPresent() { return true; }
            public Object getTimeHierarchy() { return year; }
            public void setLocale(Locale locale) { }
        });
        // The tree's remote-script form id is built from the selector id, the panel and the tree:
        // ci_panel_treeview_RSForm.
        assertOnceOutsideForms(render(calculated), "ci_panel_treeview_RSForm");

        OLAPMemberTreeNode all = new OLAPMemberTreeNode("All", "[Time].[All]");
        all.add(new OLAPMemberTreeNode("2023", "[Time].[2023]"));
        OLAPTimeBasedFilterSelector timeBased = new OLAPTimeBasedFilterSelector("tf", null);
        timeBased.setActionProvider(new HttpActionProvider("ap"));
        // The adapter gets one level pair and the All member tree.
        timeBased.setSelectorModel(new OLAPTimeBasedFilterAdapter(Collections.singletonList(new String[] {"Year", "[Time].[Year]"}), all));
        String html = render(timeBased);
        // The selector writes its own form tf_Form, and each of its three remote-script forms must
        // appear once and not inside it or any other form.
        assertTrue(html.contains("<form id=\"tf_Form\""), html);
        assertOnceOutsideForms(html, "tf_panel_RSForm");
        assertOnceOutsideForms(html, "tf_panel_startTree_RSForm");
        assertOnceOutsideForms(html, "tf_panel_endTree_RSForm");
    }
}
