package com.ralnoro.servlet.tbeans.dualselector.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A dual selector over two TreeViews: the source tree (id &lt;id&gt;_source) offers the nodes,
 * the target tree (id &lt;id&gt;) holds those moved under its target node. The page object
 * sas_DualTreeSelector, in the page variable &lt;id&gt;_Selector (the trees hold &lt;id&gt; and
 * &lt;id&gt;_Obj), does the moving; on submit it posts the names of the target nodes under the
 * selector id, read back with the target tree's getSelectedNodes. Laid out by the template
 * Dual_Tree_Selector.
 */
@SASScope("ALL")
public class DualTreeSelector extends DualSelector {

    static {
        // Registers the alias that write uses to look up this class's script includes. It runs
        // once, when the class loads, before any instance writes.
        JavaScriptIncludeHandler.addAlias(DualTreeSelector.class, "DUALTREESELECTOR");
    }

    /**
     * Stays null unless setTargetNode is called; while null, write emits no setTargetNode script
     * line.
     */
    private String targetNode;
    private boolean multipleSelections;

    public DualTreeSelector() {
        super();
        setup();
    }

    public DualTreeSelector(String name) {
        super(name);
        setup();
    }

    /**
     * Both constructors call this, so the template key and component names are the same whichever
     * constructor is used.
     */
    private void setup() {
        setTemplateKey("Dual_Tree_Selector");
        setDefaultComponentNames();
    }

    protected TransformationInterface createSourceComponent() {
        // The source tree's id is the selector id plus "_source", so it never clashes with the
        // target tree, which takes the selector id itself. It starts fully collapsed.
        return new TreeView(getId() + "_source", false, true, true, TreeView.FULLYCOLLAPSED, TreeView.FULL, true, "");
    }

    protected TransformationInterface createTargetComponent() {
        // The target tree starts fully expanded, so the nodes moved under the target node are in
        // view.
        return new TreeView(getId(), false, true, true, TreeView.FULLYEXPANDED, TreeView.FULL, true, "");
    }

    /** Sets the model of the source tree. */
    public void setModel(DefaultTreeModel model) {
        ((TreeView)getComponent("DUALSELECTOR_SOURCE")).setModel(model);
    }

    /** Sets the model of the target tree. */
    public void setTargetModel(DefaultTreeModel model) {
        ((TreeView)getComponent("DUALSELECTOR_TARGET")).setModel(model);
    }

    public TreeModel getTargetModel() {
        return ((TreeView)getComponent("DUALSELECTOR_TARGET")).getModel();
    }

    /** Names the target node under which moved nodes are put. */
    public void setTargetNode(String name) {
        targetNode = name;
    }

    /** Whether several nodes can be selected and moved at once. */
    public void setMultipleSelections(boolean multiple) {
        multipleSelections = multiple;
    }

    /**
     * Moves to the target run the target's pre and post triggers. Removals run the source's
     * triggers.
     */
    protected String getMoveToTarget() {
        return trigger(getPreTargetTrigger(), "moveToTarget", getPostTargetTrigger());
    }

    protected String getMoveAllToTarget() {
        return trigger(getPreTargetTrigger(), "moveAllToTarget", getPostTargetTrigger());
    }

    protected String getRemoveFromTarget() {
        return trigger(getPreSourceTrigger(), "removeFromTarget", getPostSourceTrigger());
    }

    protected String getRemoveAllFromTarget() {
        return trigger(getPreSourceTrigger(), "removeAllFromTarget", getPostSourceTrigger());
    }

    protected String getMoveItemsUp() {
        return trigger(getPreUpTrigger(), "moveItemsUp", getPostUpTrigger());
    }

    protected String getMoveItemsDown() {
        return trigger(getPreDownTrigger(), "moveItemsDown", getPostDownTrigger());
    }

    /** Posts the target nodes with the enclosing form. */
    protected String getSubmitAction() {
        return getId() + "_Selector.submit();";
    }

    /** The page object's call between the given pre and post scripts. */
    private String trigger(String pre, String call, String post) {
        // A null script adds nothing; any other script gets a ";" after it. Example: pre "a()",
        // call "moveToTarget", post null and id "x" give "a();x_Selector.moveToTarget();".
        return (pre == null ? "" : pre + ";") + getId() + "_Selector." + call + "();" + (post == null ? "" : post + ";");
    }

    /** The selector's own template. */
    protected String getDefaultSelectorTemplate() {
        return null;
    }

    /** Writes the form, the template with the trees and buttons, and the page object's setup. */
    public void write(PrintWriter out) throws IOException {
        // An invisible selector writes nothing but still releases its resources.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        JavaScriptIncludeHandler.writeIncludes(out, "DUALTREESELECTOR", getRequest());
        // The dictionary is created only when missing, so entries already put in it are kept
        // alongside DUALSELECTOR_ID.
        if (getTemplateDictionary() == null) {
            setTemplateDictionary(new HashMap());
        }
        getTemplateDictionary().put("DUALSELECTOR_ID", getId());
        writeSelectorHeader(out);
        String id = getId();
        out.println(JavaScriptIncludeHandler.getStartScript());
        // Creates the page variable <id>_Selector. trigger and getSubmitAction call methods on it,
        // so its name must stay in step with theirs.
        out.println("var " + id + "_Selector = new sas_DualTreeSelector('" + id + "', '" + getComponent("DUALSELECTOR_SOURCE").getId()
            + "', '" + getComponent("DUALSELECTOR_TARGET").getId() + "', {staticSource: " + isStaticSourceAllowed()
            + ", duplicatesAllowed: " + isTargetDuplicateAllowed() + ", sourceAlphabetized: " + isSourceAlphabetized()
            + ", targetAlphabetized: " + isTargetAlphabetized() + ", maximumCount: " + getTargetMaximumCount()
            + ", multipleSelections: " + multipleSelections + ", size: " + getSize() + "});");
        if (targetNode != null) {
            // The name comes from the caller and goes inside a quoted script string, so it is
            // escaped.
            out.println(id + "_Selector.setTargetNode('" + Strings.escapeForJavaScript(targetNode) + "');");
        }
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        writeSelectorFooter(out);
        cleanUpResources();
    }
}
