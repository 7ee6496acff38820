package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.models.NodeInterface;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultListModel;
import javax.swing.tree.TreePath;

/**
 * Writes a TreeView as page script. Each node becomes a sas_TreeViewNode, held while it is built
 * in sas_TreeView_level&lt;depth&gt; (sas_TreeView_level0 is the root) and added to its parent; the
 * tree becomes a sas_TreeView in the page variable named by the view's id (also
 * &lt;id&gt;_Obj), drawn in the view's div. With full loading every node is written; with dynamic
 * loading only the children of expanded nodes, and the page asks for the others when a node is
 * expanded, through the remote script form posted into a hidden frame or an AJAX call that
 * TreeExpandAction answers. The nodes written are kept in the view's node cache by name.
 */
@SASScope("ALL")
public class TreeViewFull
{
    /** The node loading in which children are fetched when their node is expanded. */
    public static final int DYNAMIC = 2;

    private final TreeView tree;

    public TreeViewFull(TreeView tree)
    {
        this.tree = tree;
    }

    /**
     * Writes the tree under the given root, with the remote script frame and form, or the AJAX
     * setup, of a dynamic tree.
     */
    public void writeJavaScript(PrintWriter out, TreeNodeInterface root) throws IOException
    {
        String id = tree.getId();
        HttpServletRequest request = tree.getRequest();
        boolean dynamic = tree.getNodeLoading() == DYNAMIC && request != null;
        if (dynamic)
        {
            // The remote script requests find the tree in the session under its id.
            request.getSession(true).setAttribute(id, tree);
        }
        if (dynamic && tree.getRemoteScripting() == TreeView.IFRAME)
        {
            out.println("<iframe name=\"" + id + "_RSFrame\" id=\"" + id + "_RSFrame\" style=\"display:none\"></iframe>");
            Form form = tree.getRemoteScriptForm();
            form.setTarget(id + "_RSFrame");
            form.setRequest(request);
            form.setResponse(tree.getResponse());
            // A tree without a form of its own leaves the form to its container, which writes it
            // outside its own form.
            if (tree.isFormEnabled())
            {
                form.write(out);
            }
        }
        StringBuffer sb = new StringBuffer();
        createNodesAndTree(sb, root);
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.print(sb);
        out.println("var " + id + "_Obj = " + id + ";");
        out.println(id + ".draw();");
        if (dynamic && tree.getRemoteScripting() == TreeView.AJAX)
        {
            // The AJAX requests go to the servlet URL, naming the class that answers them.
            StringBuffer js = new StringBuffer();
            AjaxTreeView.setProperty(js, id, "_Obj.AJAX=true;", true);
            String url = tree.getRemoteScriptForm().getAction();
            AjaxTreeView.setPropertyQuoted(js, id, "_Obj.rsURL=",
                url == null || url.length() == 0 ? request.getContextPath() + AjaxTreeView.DEFAULT_REMOTE_SCRIPT_URL : url);
            AjaxTreeView.setPropertyQuoted(js, id, "_Obj.CLASS_PARAMETER=", tree.getClass().getName());
            out.print(js);
        }
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    /** Appends the script building the nodes and the tree object. */
    public void createNodesAndTree(StringBuffer sb)
    {
        createNodesAndTree(sb, getRoot());
    }

    private void createNodesAndTree(StringBuffer sb, TreeNodeInterface root)
    {
        if (root != null)
        {
            if (tree.getExpansionLevel() == TreeView.FULLYEXPANDED || tree.getInitialExpansionLevel() == -1)
            {
                tree.expandNode(root, 0, Integer.MAX_VALUE);
            }
            else if (tree.getInitialExpansionLevel() > -1)
            {
                tree.expandNode(root, 0, tree.getInitialExpansionLevel());
            }
            // A hidden root stays expanded, or nothing below it would show.
            if (!tree.isRootNodeVisible())
            {
                root.setExpanded(true);
            }
        }
        createNodes(sb, root);

        StringBuffer images = new StringBuffer();
        for (Iterator it = tree.getImageMap().keySet().iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            add(images, key, getImageURI(key));
        }
        Object props[][] = {
            {"divId", tree.getId() + "_Div"}, {"formName", tree.getRemoteScriptForm().getName()},
            {"nodeLoading", Integer.valueOf(tree.getNodeLoading())}, {"remoteScripting", Integer.valueOf(tree.getRemoteScripting())},
            {"selectionMode", Integer.valueOf(tree.getSelectionMode())}, {"onlyLeavesSelectable", Boolean.valueOf(tree.isOnlyLeavesSelectable())},
            {"rootNodeVisible", Boolean.valueOf(tree.isRootNodeVisible())}, {"imageVisible", Boolean.valueOf(tree.isImageVisible())},
            {"usePlusMinus", Boolean.valueOf(tree.isUsePlusMinus())}, {"usePlusMinusLines", Boolean.valueOf(tree.isUsePlusMinusLines())},
            {"usingURLLinks", Boolean.valueOf(tree.isUsingURLLinks())}, {"autoChildrenVerify", Boolean.valueOf(tree.isAutoChildrenVerify())},
            {"folderExpandCollapseEnabled", Boolean.valueOf(tree.isFolderExpandCollapseEnabled())},
            {"delayExecution", Boolean.valueOf(tree.isDelayExecutionEnabled())}, {"target", tree.getTarget()},
            {"selectedNode", tree.getSelectedNode()}, {"textClass", getStyleClass("TREEVIEW_TEXT")},
            {"selectedClass", getStyleClass("TREEVIEW_SELECTED")}, {"disabledClass", getStyleClass("TREEVIEW_DISABLED")},
            {"descriptionClass", getStyleClass("TREEVIEW_DESCRIPTION")}, {"imageClass", getStyleClass("TREEVIEW_IMAGE")},
            {"paneClass", getStyleClass("TREEVIEW_PANE")}, {"images", raw("{" + images + "}")},
            {"selectNode", raw(tree.getSelectNodeFunctionName())}, {"preSelectNode", raw(tree.getPreSelectNodeFunctionName())},
            {"postSelectNode", raw(tree.getPostSelectNodeFunctionName())}, {"deselectNode", raw(tree.getDeselectNodeFunctionName())},
            {"preExpandNode", raw(tree.getPreExpandNodeFunctionName())}, {"postExpandNode", raw(tree.getPostExpandNodeFunctionName())},
            {"nodeRenderer", raw(tree.getNodeRendererFunctionName())}, {"onChange", handler(tree.getOnChange())},
            {"onFocus", handler(tree.getOnFocus())}, {"onBlur", handler(tree.getOnBlur())}};
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < props.length; i++)
        {
            add(p, (String)props[i][0], props[i][1]);
        }
        String id = tree.getId();
        sb.append(id).append(" = new sas_TreeView(").append(quote(id)).append(", {").append(p).append("});\n");
        sb.append(id).append(".setRoot(sas_TreeView_level0);\n");
    }

    /** Appends the script building the nodes, the root in sas_TreeView_level0 (null without a root). */
    public void createNodes(StringBuffer sb)
    {
        createNodes(sb, getRoot());
    }

    private void createNodes(StringBuffer sb, TreeNodeInterface root)
    {
        tree.nodeMap = new HashMap();
        if (root == null)
        {
            sb.append("sas_TreeView_level0 = null;\n");
        }
        else
        {
            createNode(sb, root, 0);
        }
    }

    /**
     * Appends the script that expands the tree in sas_TreeView_tree down to the given node of the
     * model and leaves that node in sas_TreeView_node (null when it is not in the tree). The
     * highest collapsed ancestor is written again with what lies under it, and replaces the
     * page's copy.
     */
    public void expandToNode(StringBuffer sb, javax.swing.tree.TreeNode selnode)
    {
        TreeNodeInterface node = findNode(selnode);
        sb.append("sas_TreeView_node = null;\n");
        if (node == null)
        {
            return;
        }
        LinkedList path = new LinkedList();
        for (javax.swing.tree.TreeNode p = node.getParent(); p != null; p = p.getParent())
        {
            path.addFirst(p);
        }
        TreeNodeInterface top = null;
        for (Iterator it = path.iterator(); it.hasNext();)
        {
            TreeNodeInterface ancestor = (TreeNodeInterface)it.next();
            if (top == null && !ancestor.isExpanded())
            {
                top = ancestor;
            }
            ancestor.setExpanded(true);
        }
        if (top != null)
        {
            createNode(sb, top, 0);
            sb.append("sas_TreeView_tree.replaceNode(sas_TreeView_level0);\n");
        }
        sb.append("sas_TreeView_node = sas_TreeView_tree.getNode(").append(quote(node.getName())).append(");\n");
    }

    /**
     * Appends the script building the node in sas_TreeView_level&lt;level&gt; with its children
     * when they are loaded: always with full loading, when the node is expanded with dynamic.
     */
    void createNode(StringBuffer sb, TreeNodeInterface node, int level)
    {
        if (tree.nodeMap == null)
        {
            tree.nodeMap = new HashMap();
        }
        tree.nodeMap.put(node.getName(), node);
        boolean loaded = tree.getNodeLoading() != DYNAMIC || node.isExpanded();
        Object props[][] = {
            {"name", node.getName()}, {"text", node.getText()}, {"description", node.getDescription()},
            {"url", tree.isURL(node) ? node.getURL() : null}, {"target", node.getTarget()}, {"title", node.getTitle()},
            {"expanded", Boolean.valueOf(node.isExpanded())}, {"leaf", Boolean.valueOf(node.isLeaf())},
            {"loaded", Boolean.valueOf(loaded)}, {"enabled", Boolean.valueOf(node.isEnabled())},
            {"selected", Boolean.valueOf(isSelected(node))},
            {"image", getNodeImageURI(node, node.getDefaultImage())}, {"imageAltText", node.getDefaultImageAltText()},
            {"expandedImage", getNodeImageURI(node, node.getExpandedImage())}, {"expandedImageAltText", node.getExpandedImageAltText()},
            {"disabledImage", getNodeImageURI(node, node.getDisabledImage())}, {"disabledImageAltText", node.getDisabledImageAltText()}};
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < props.length; i++)
        {
            add(p, (String)props[i][0], props[i][1]);
        }
        String var = "sas_TreeView_level" + level;
        sb.append(var).append(" = new sas_TreeViewNode({").append(p).append("});\n");
        for (int i = 0; loaded && i < node.getChildCount(); i++)
        {
            if (node.getChildAt(i) instanceof TreeNodeInterface)
            {
                createNode(sb, (TreeNodeInterface)node.getChildAt(i), level + 1);
                sb.append(var).append(".add(sas_TreeView_level").append(level + 1).append(");\n");
            }
        }
    }

    /** The view's root, adapted from its model when there is none yet. */
    private TreeNodeInterface getRoot()
    {
        TreeNodeInterface root = tree.getRoot();
        return root == null && tree.getModel() != null ? tree.getRootFromModel() : root;
    }

    /** The view's node for a node of its model: the node itself, or the adaptor on the same path. */
    private TreeNodeInterface findNode(javax.swing.tree.TreeNode selnode)
    {
        TreeNodeInterface root = getRoot();
        if (selnode == null || root == null || selnode instanceof TreeNodeInterface)
        {
            return (TreeNodeInterface)selnode;
        }
        LinkedList path = new LinkedList();
        for (javax.swing.tree.TreeNode p = selnode; p != null; p = p.getParent())
        {
            path.addFirst(p);
        }
        return ((TreeView.TreeNodeAdaptor)root).getNode(new TreePath(path.toArray()));
    }

    private boolean isSelected(TreeNodeInterface node)
    {
        if (node.getName().equals(tree.getSelectedNode()))
        {
            return true;
        }
        DefaultListModel selected = tree.getSelectedNodes();
        for (int i = 0; selected != null && i < selected.size(); i++)
        {
            Object o = selected.get(i);
            if (node.getName().equals(o instanceof NodeInterface ? ((NodeInterface)o).getName() : o))
            {
                return true;
            }
        }
        return false;
    }

    /** The URL of a tree image: an image file put in the image map, or the theme image of the default key. */
    private String getImageURI(String key)
    {
        String name = tree.getNonDefaultImageName(key);
        if (name != null)
        {
            return tree.getImageLocation() + name;
        }
        return ComponentPropertyManager.getInstance(tree.getRequest()).getImageURI((String)tree.getImageMap().get(key), tree.getImageLocation());
    }

    private String getNodeImageURI(TreeNodeInterface node, String image)
    {
        if (image == null)
        {
            return null;
        }
        return (node.getImageLocation() != null ? node.getImageLocation() : tree.getImageLocation()) + image;
    }

    private String getStyleClass(String key)
    {
        String cls = tree.getStyleClass(key);
        return cls == null ? null : tree.getStyleClassPrefix() + cls;
    }

    /** Marks script written as it is, such as a function name. */
    private static Object raw(String script)
    {
        return script == null ? null : new StringBuffer(script);
    }

    private static Object handler(String script)
    {
        return script == null ? null : raw("function(event){" + script + "}");
    }

    private static String quote(String s)
    {
        return "\"" + Strings.escapeForJavaScript(s, true) + "\"";
    }

    /** Appends a property of an object literal: strings quoted, other values as they are; null is left out. */
    private static void add(StringBuffer sb, String name, Object value)
    {
        if (value == null)
        {
            return;
        }
        if (sb.length() > 0)
        {
            sb.append(',');
        }
        sb.append(name).append(':').append(value instanceof String ? quote((String)value) : value.toString());
    }

    /**
     * The form the remote script requests of a tree are posted with into a hidden frame: the class
     * whose servletInvocationMethod answers them and the parameters the page fills in before each
     * request. Without an action it posts to the MethodInvocationServlet of the web application of
     * the request it is written for (a container may write it after the tree).
     */
    public static class RemoteScriptForm extends Form
    {
        private final TreeView tree;
        private final Map parms = new LinkedHashMap();

        public RemoteScriptForm(TreeView tree)
        {
            super(tree.getId() + "_RSForm");
            this.tree = tree;
            setMethod("post");
        }

        public void addParm(String name, String value)
        {
            parms.put(name, value);
        }

        public void write(PrintWriter out) throws IOException
        {
            if (!isVisible())
            {
                return;
            }
            if (getAction() == null || getAction().length() == 0)
            {
                HttpServletRequest request = getRequest();
                setAction((request == null ? "" : request.getContextPath()) + AjaxTreeView.DEFAULT_REMOTE_SCRIPT_URL);
            }
            writeHeader(out);
            Hidden.writeElement(out, null, "CLASS_PARAMETER", tree.getClass().getName(), true);
            for (Iterator it = parms.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                Hidden.writeElement(out, null, (String)e.getKey(), (String)e.getValue(), true);
            }
            writeFooter(out);
        }
    }
}
