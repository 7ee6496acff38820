/*
 * Tests for the dual tree selector, which renders a form with a source tree, a target tree and
 * move buttons, then reads the posted target values back into tree nodes. Each test takes a fresh
 * selector from selector(), changes its settings, renders it to a string with Pages.render and
 * checks for exact fragments. The first test also builds a POST request and resolves the posted
 * values through the target tree component. The second test renames the selector and strips parts
 * of it, showing that the tree and script names follow the new id.
 */
package com.ralnoro.servlet.tbeans.dualselector.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;

import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class DualSelectorTest {

    /**
     * Builds a new selector with id "ds" on each call, so one test's renaming or component removal
     * never reaches another. The source tree's root is "items" with children a and b, and the
     * target tree's root is "chosen" with children c and d.
     */
    static DualTreeSelector selector() {
        TreeNode source = new TreeNode("items", "Items");
        source.add(new TreeNode("a", "Apples"));
        source.add(new TreeNode("b", "Pears"));
        TreeNode target = new TreeNode("chosen", "Chosen");
        target.add(new TreeNode("c", "Plums"));
        target.add(new TreeNode("d", "Figs"));
        DualTreeSelector selector = new DualTreeSelector("ds");
        selector.setModel(new DefaultTreeModel(source));
        selector.setTargetModel(new DefaultTreeModel(target));
        return selector;
    }

    @Test
    void dualTreeSelectorWritesTheFormTreesAndMoveButtonsAndReadsThePostedTargets() throws Exception {
        DualTreeSelector selector = selector();
        // The trigger is appended after the move call in the right button's handler, giving
        // "ds_Selector.moveToTarget();refresh();" as asserted below.
        selector.setPostTargetTrigger("refresh()");
        // The target node is written as the last script statement, just before the script and form
        // close.
        selector.setTargetNode("chosen");
        String html = render(selector);
        // The form's id and name are the selector id plus "_Form". The action "/app/page" comes
        // from the request that Pages builds.
        assertTrue(html.contains("<form id=\"ds_Form\" name=\"ds_Form\" method=\"post\" action=\"/app/page\">"), html);
        assertTrue(html.contains("<label id=\"ds_sourceLabel\" for=\"ds_source\">Available:</label>"), html);
        // The source tree is named with the id plus "_source", while the target tree uses the bare
        // id "ds".
        assertTrue(html.contains("text:\"Apples\"") && html.contains("ds_source = new sas_TreeView(\"ds_source\""), html);
        assertTrue(html.contains("text:\"Plums\"") && html.contains("ds = new sas_TreeView(\"ds\""), html);
        assertTrue(html.contains("id=\"ds_rightButton\"") && html.contains("onclick=\"if (!this.disabled) { ds_Selector.moveToTarget();refresh();}\""), html);
        assertTrue(html.contains("onclick=\"if (!this.disabled) { ds_Selector.removeAllFromTarget();}\""), html);
        assertTrue(html.contains("onclick=\"if (!this.disabled) { ds_Selector.moveItemsDown();}\""), html);
        assertTrue(html.contains("var ds_Selector = new sas_DualTreeSelector('ds', 'ds_source', 'ds', {staticSource: false"), html);
        assertTrue(html.contains("ds_Selector.setTargetNode('chosen');\n</script>\n</form>"), html);

        MockHttpServletRequest post = request();
        post.setMethod("POST");
        // The parameter takes the target tree's name "ds", with the values d then c in that order.
        post.addParameter("ds", "d", "c");
        // The target tree maps posted values back to model nodes in posted order rather than model
        // order. So d gives Figs first and c gives Plums second.
        TreeNodeInterface[] targets = ((TreeView)selector.getComponent("DUALSELECTOR_TARGET")).getSelectedNodes(post);
        assertEquals(2, targets.length);
        assertEquals("Figs", targets[0].getText());
        assertEquals("Plums", targets[1].getText());
    }

    @Test
    void aRenamedSelectorWithoutFormAndSomeButtonsStillWritesItsTreesUnderTheNewNames() throws Exception {
        DualTreeSelector selector = selector();
        // The id is changed after construction. The trees and handlers written below all carry
        // "roles" instead of "ds".
        selector.setId("roles");
        selector.removeComponent("DUALSELECTOR_RIGHT_BUTTON");
        selector.removeComponent("DUALSELECTOR_LEFT_BUTTON");
        selector.setSubmitButtonVisible(false);
        selector.setTransferAllButtonVisible(false);
        selector.setFormEnabled(false);
        String html = render(selector);
        assertFalse(html.contains("<form"), html);
        assertTrue(html.contains("roles_source = new sas_TreeView(\"roles_source\"") && html.contains("roles = new sas_TreeView(\"roles\""), html);
        // With the two buttons removed and the submit and transfer-all buttons hidden, none of
        // their handler calls or ids appear.
        assertFalse(html.contains("moveToTarget") || html.contains("removeAllFromTarget") || html.contains("_submitButton"), html);
        // The ordering buttons stay and take the new selector variable "roles_Selector".
        assertTrue(html.contains("onclick=\"if (!this.disabled) { roles_Selector.moveItemsUp();}\""), html);
    }
}
