package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a remote scripting request that expands or collapses a node of a TreeView. The node
 * named by the childrenOf parameter takes the state given by nodeState ("collapsed" collapses it,
 * anything else expands it). An expanded node is answered with the script that builds it again
 * with its children and replaces it in the page's tree: as plain script for an AJAX call, or in a
 * page that runs it in the parent window for a request posted into a hidden frame.
 */
@SASScope("ALL")
public class TreeExpandAction
{
    private final TreeView tree;
    private boolean useIFrame;

    public TreeExpandAction(TreeView tree)
    {
        this.tree = tree;
    }

    public void setUseIFrame(boolean useIFrame)
    {
        this.useIFrame = useIFrame;
    }

    public void expand(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String name = request.getParameter("childrenOf");
        // A missing childrenOf finds no node, and the answer is empty.
        TreeNodeInterface node = name == null ? null : tree.findNode(name);
        // Nodes not written yet, such as those under a collapsed node, are searched from the root.
        if (node == null && name != null && tree.getRoot() != null)
        {
            node = TreeView.findNode(name, tree.getRoot());
        }
        StringBuffer sb = new StringBuffer();
        if (node != null)
        {
            // Only the exact value "collapsed" collapses the node; a missing nodeState expands it.
            boolean expand = !"collapsed".equals(request.getParameter("nodeState"));
            // A collapse changes only the server state and writes no script.
            node.setExpanded(expand);
            if (expand)
            {
                // The generated script builds the node as level 0, and the next line replaces it
                // in the tree using sas_TreeView_level0.
                new TreeViewFull(tree).createNode(sb, node, 0);
                sb.append(tree.getId()).append(".replaceNode(sas_TreeView_level0);\n");
            }
        }
        PrintWriter out = response.getWriter();
        if (useIFrame)
        {
            out.println("<html><body>" + JavaScriptIncludeHandler.getStartScript());
            // with (parent) makes the tree object and functions resolve in the parent window,
            // since the hidden frame page has none of its own.
            out.println("with (parent) {");
            out.print(sb);
            out.println("}");
            out.println(JavaScriptIncludeHandler.getEndScript(null) + "</body></html>");
        }
        else
        {
            out.print(sb);
        }
        out.flush();
    }
}
