package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.themeresources.cdd.images.ComponentImages;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class TreeViewTest {

    @Test
    void progressiveLoadingWritesTheOpenLevelsThenTheChildrenOfTheFolderARequestNames() throws IOException {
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
        tree.setInitialExpansionLevel(0);
        tree.setModel(new DefaultTreeModel(root));
        String html = render(tree);
        assertTrue(html.contains("Folder A") && html.contains("Folder B"), html);
        assertTrue(html.contains("plus_node.gif") && html.contains("plus_last_node.gif"), html);
        assertTrue(html.contains("folder_closed.gif"), html);
        assertTrue(html.contains("sas_TreeView_onExpansion('T_nodes_1','T_childrenOf','T_Form')"), html);
        assertFalse(html.contains("Leaf B1"), html);

        MockHttpServletRequest next = request();
        next.setMethod("POST");
        next.addParameter("T_childrenOf", "T_nodes_1");
        String opened = render(tree, next);
        assertTrue(opened.contains("Leaf B1") && opened.contains("Leaf B2"), opened);
        assertTrue(opened.contains("minus_last_node.gif") && opened.contains("folder_open.gif"), opened);
        assertFalse(opened.contains("Leaf A1"), opened);
    }
}
