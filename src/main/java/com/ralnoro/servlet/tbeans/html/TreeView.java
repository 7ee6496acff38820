package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.models.NodeInterface;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *    The TreeView Component presents a navigable tree structure using folder icons.<br>
 *
 *    The TreeView Component is made up of one or more TreeNodes; a TreeNode is made
 *    up of a Text Line or Label, an Icon, and an HREF.  The Text Line acts as
 *    a Node Label.<p>
 *
 *    The TreeView can be populated either by setting a root TreeNode or by
 *    setting a Swing TreeModel with the setModel() method.<p>
 *
 *  <br>TreeView specific Style Map Keys and default style classes:
 * <table border="1">
    <tr>
      <td>Style Map Key</td>
      <td>Default Style Class</td>
    </tr>
    <tr><td>"TREEVIEW_TEXT"       </td><td>treeText</td></tr>
    <tr><td>"TREEVIEW_SELECTED"   </td><td>treeSelected</td></tr>
    <tr><td>"TREEVIEW_DISABLED"   </td><td>treeDisabled</td></tr>
    <tr><td>"TREEVIEW_DESCRIPTION"</td><td>treeDescription</td></tr>
    <tr><td>"TREEVIEW_IMAGE"      </td><td>treeImage</td></tr>
    <tr><td>"TREEVIEW_PANE"       </td><td>treePane</td></tr>
    <tr><td>"TREEVIEW_TABLE"      </td><td>No Style Info</td></tr>
 *  </table>
 */
@SASScope("ALL")
public class TreeView extends BaseTreeView implements ComplexStyleInterface, TreeViewStyleKeysInterface, FormViewInterface, JavaScriptEventHandlerInterface {
	/** full node loading mode */
	@SASScope
	public static final int FULL = 1;

	/** progressive node loading mode */
	@SASScope
	public static final int PROGRESSIVE = 0;

	/** fully expanded tree display */
	@SASScope
	public static final int FULLYEXPANDED = 1; // tree is fully expanded

	/** fully collapsed tree display */
	@SASScope
	public static final int FULLYCOLLAPSED = 0; // tree is fully collapsed

	/** iframe remote scripting */
	public static final int IFRAME = 1;
	/** AJAX remote scripting */
	public static final int AJAX = 0;

    private final String START_TABLE="<table ";
    private final String END_TABLE="</table>";

    private final String START_SPAN="<span class=\"";
    private final String END_SPAN="</span>";

    private final String START_ROW="<tr>";
    private final String END_ROW="</tr>";

    private final String START_DATA="<td";
    private final String START_DATA_DEFAULT="<td>";
    private final String START_DATA_NOWRAP="<td nowrap=\"nowrap\"";
    private final String START_DATA_COLSPAN="<td colspan=\"";
    private final String END_DATA="</td>";

    private final String QUOTE="\"";
    private final String END_TAG=">";
    private final String START_IMG="<img src=\"";
    private final String VALIGN_TOP=" valign=\"top\"";
    private final String VALIGN_MIDDLE=" valign=\"middle\"";
    private final String ALIGN_CENTER=" align=\"center\"";
    private final String CLASS=" class=\"";
    private final String TABLE_DEFAULT_ATTR=" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" height=\"1\" summary=\"\"";
    private final String START_TABLE_DEFAULT=START_TABLE+TABLE_DEFAULT_ATTR+END_TAG;
    private final String START_ROW_VALIGN_MIDDLE="<tr "+VALIGN_MIDDLE+END_TAG;

    private final String START_ANCHOR_HREF="<a href=\"";
    private final String HREF =" href=\"";
    private final String START_ANCHOR="<a ";
    private final String END_ANCHOR="</a>";

	private TreeNodeInterface rootNode;
	private Form formObject;
	private boolean formEnabled;
	private HashMap additionalParameters;
	private String JSType;

	// string variables to hold/store javascript event handlers for the component
	private String onChange = null;
	private String onFocus = null;
	private String onBlur = null;

  private boolean delayExecutionEnabled;

  private boolean renderUsingDivs;

	private int remote_script_state;

	private final String QSPACE = QUOTE + " "; // String ["<SPACE>]

	private StringBuffer nodeHTMLCode;
	private boolean nodeMultiRow;

	// Resource bundle key prefix
	private static final String RB_KEY = "TreeView.";

	/**
     * Constructs a new <code>TreeView</code> instance with a generated name,
     * URL links, plus/minus nodes, no node selection, a fully collapsed
     * expansion level, full node loading, visible node images and
     * an empty style class prefix.
	 */
    public TreeView() {
        this(Util.getName("TreeView"),true,true,false,FULLYCOLLAPSED,FULL,true,"");
    }

    public TreeView(String name) {
        this(name,true,true,false,FULLYCOLLAPSED,FULL,true,"");
    }

    /**
     * Constructs a new <code>TreeView</code> instance.<p>
     *
     * @param name The id of the component.
     * @param urlLinks <code>true</code> for Node URL Links.
     * @param usePlusMinus <code>true</code> for plus/minus nodes,
     *                     <code>false</code> for the full size folder nodes.
     * @param nodeSelection <code>true</code> for support for node selection,
     *                      <code>false</code> for no support for node selection.
     * @param expansionLevel <code>FULLYCOLLAPSED</code> for a collapsed tree,<br>
     *                       <code>FULLYEXPANDED</code> for the TreeView to be fully expanded.
     * @param nodeLoading <code>FULL</code> for fully loaded client-side script tree,<br>
     *                    <code>PROGRESSIVE</code> for progressively loading the tree.
     * @param imageVisible <code>true</code> for the node image,
     *                     <code>false</code> for no node image.
     * @param styleClassPrefix A String to be prefixed to all the Style Classes
     *      specified in the Style Map and the TreeView object.
     *
     * @see javax.swing.tree.TreeModel
     */
    public TreeView(String name, boolean urlLinks, boolean usePlusMinus, boolean nodeSelection, int expansionLevel, int nodeLoading,
        boolean imageVisible, String styleClassPrefix)
        {
            // Must be first to initialize default styles
            setupDefaultStyleMap();
            // Per-instance overrides sit over the shared defaults, so changing one instance never
            // changes the static map.
            componentStyleMap = new MapWithDefaults(defaultStyleMap);
            setId(name);

            setUsingURLLinks(urlLinks);
            setUsePlusMinus(usePlusMinus);
            setExpansionLevel(expansionLevel);
            setNodeLoading(nodeLoading);
            setImageVisible(imageVisible);
            setStyleClassPrefix(styleClassPrefix);

            // Line style 3 picks the image-based renderer in getHTMLTreeText; any other style uses
            // the table or span connectors.
            setLineStyle(3);
            setAutoChildrenVerify(true);

            setTarget("_blank");

            setJSType("TreeView");

            setDelayExecutionEnabled(false);

            setRenderUsingDivs(false);

            // Selection mode 1 enables node selection and 0 disables it.
            setSelectionMode(nodeSelection ? 1 : 0);

            setRemoteScripting(IFRAME);

            setFormEnabled(true);
            setImageLocation(null);
            setUsePlusMinusLines(true);
        }


    /**
     * The default is true for each thread; set applies only to the calling thread.
     */
    private static ThreadLocal _threadLocalTrimURL = new ThreadLocal() {
			protected synchronized Object initialValue(){
				return Boolean.valueOf(true);
			}
		};

    /**
	 * Sets the URL trimming on a per thread basis.
	 */
    public static void setThreadLocalTrimURL(boolean value) {
    	_threadLocalTrimURL.set(new Boolean(value));
    }

    /**
	 * Returns the per thread URL trimming setting.
	 */
    public static boolean getThreadLocalTrimURL() {
    	Boolean rval = (Boolean)_threadLocalTrimURL.get();
    	// Guards against a null stored in this thread's value, falling back to the default of
    	// true.
    	if (rval == null) {
    		rval = new Boolean(true);
    	}
		return rval.booleanValue();
    }

    /**
     * Double quotes become HTML entities and backslashes are doubled. Other markup in the text,
     * such as "<br>", passes through unchanged.
     */
    static String reformatTreeText(String tText)
    {
        char[] quote1 = {'\"', '\\'};
        String[] quote2 = {"&quot;", "\\\\"};
        String val = Strings.replace(tText, quote1, quote2);
        return val;
    }

    // Escapes a value for use inside a double-quoted JavaScript string.
    private static String escapeJS(String value) {
        // Backslashes are replaced first; otherwise the backslashes added for quotes would be
        // doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3C")
            .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The node's own prefix and style map take precedence over the component's. Null is returned
     * when neither map has the key, and the prefix is only added to a class that was found.
     */
    String getStyle(TreeNodeInterface node, String key) {
    	String val;
    	String prefix;
    	prefix = node.getStyleClassPrefix();
    	if (prefix == null) {
    		prefix = getStyleClassPrefix();
    	}
    	val = getStyleClass(node,key);
    	if (val == null) {
    		val = getStyleClass(key);
    	}
    	if (val == null) {
    		return null;
    	}
    	return prefix+val;
    }

    String getStyleClass(ComplexStyleInterface csi, String key) {
    	Map map = csi.getStyleMap();
    	StyleInfo si = (StyleInfo)map.get(key);
    	if (si == null) {
    		return null;
    	}
    	return si.getClassid();
    }

    String getStyleClass(String key) {
    	return getStyleClass(this,key);
    }

	private String getLinkStyle(TreeNodeInterface node, String stylekey)
	{
		String style = getStyle(node, stylekey);
		if (style == null)
		{
			// This is a reference comparison. It matches because callers pass the literal
			// constant, but a built string with the same text would take the TREEVIEW_SELECTED
			// fallback instead.
			if (stylekey == "TREEVIEW_LINK")
			{
				style = getStyle(node, "TREEVIEW_TEXT");
			}
			else
			{
				style = getStyle(node, "TREEVIEW_SELECTED");
			}
		}
		return style;
	}

	private boolean hasChildren(TreeNodeInterface node)
	{
		// With automatic child verification off, every node is treated as expandable, including
		// leaves.
		return !isAutoChildrenVerify() || !node.isLeaf();
	}

    /**
     * Sets the root node of the tree.
     * @sas.method
     * @sas.accessor
     */
	@SASScope
	public void setRoot(TreeNodeInterface rootNode)
	{
		this.rootNode = rootNode;
	}

	/**
	 * @sas.accessor
	 */
	@SASScope
	public TreeNodeInterface getRoot()
	{
		return rootNode;
	}

	/**
	 * Sets the model, clearing the root node and, if the model is null, the node cache.
	 */
	public @SASScope void setModel(TreeModel model) {
        super.setModel(model);
        if(model == null && nodeMap != null) {
            nodeMap.clear();
        }
        setRoot(null);
    }

    /**
     * Specifies the JavaScript code to execute when the onChange event is
     * raised by this component.
     * @sas.method
     * @sas.propertygroup JavaScriptEventHandlers
     * @sas.ifrole alldevices
     * @sas.default
     * None
     * @sas.accessor
     */
	@SASScope
	public void setOnChange(String value)
	{
		this.onChange = value;
	}

	/**
	 * @sas.accessor
	 */
	@SASScope
	public String getOnChange()
	{
		return this.onChange;
	}

    /**
     * Specifies the JavaScript code to execute when the onFocus event is
     * raised by this component.
     * @sas.method
     * @sas.propertygroup JavaScriptEventHandlers
     * @sas.ifrole alldevices
     * @sas.default
     * None
     * @sas.accessor
     */
	@SASScope
	public void setOnFocus(String value)
	{
		this.onFocus = value;
	}

	/**
	 * @sas.accessor
	 */
	@SASScope
	public String getOnFocus()
	{
		return this.onFocus;
	}

    /**
     * Specifies the JavaScript code to execute when the onBlur event is
     * raised by this component.
     * @sas.method
     * @sas.propertygroup JavaScriptEventHandlers
     * @sas.ifrole alldevices
     * @sas.default
     * None
     * @sas.accessor
     */
	@SASScope
	public void setOnBlur(String value)
	{
		this.onBlur = value;
	}

	/**
	 * @sas.accessor
	 */
	@SASScope
	public String getOnBlur()
	{
		return this.onBlur;
	}

/**
 * Writes the HTML, JavaScript and HTML Form elements of the tree to the specified PrintWriter.
 *
 * @param out A PrintWriter to use for output.
 *
 * @throws IOException If an I/O error occurs and the stream cannot be written to.
 */
	public void write(PrintWriter out) throws java.io.IOException {

		// Resources are still cleaned up when the tree is invisible, so state from this request
		// does not carry over.
		if (!isVisible()) {
			cleanUpResources();
			return;
		}

		JavaScriptIncludeHandler.writeIncludes(out, "TREEVIEW", getRequest());

    	out.println("<div id=\""+getId()+"_Div\"></div>");
		// Without a model or a root nothing is rendered but the placeholder div.
		if (getModel() != null || getRoot() != null)
		{
			if (getModel() != null)
			{
				getRootFromModel();
			}
			if (getNodeLoading() == PROGRESSIVE)
			{
				writeHTML(out);
			}
			else
			{
				if (getRoot() != null)
				{
					writeJavaScript(out, getRoot());
				}
			}
		}
		// Cleanup runs only on normal completion; an IOException skips it.
		cleanUpResources();
	}

    private void writeJavaScript(PrintWriter out, TreeNodeInterface modelRoot) throws IOException {
        TreeViewFull tvf = new TreeViewFull(this);
        tvf.writeJavaScript(out, modelRoot);
    }

	private void writeHTML(PrintWriter out) throws IOException
	{
		ArrayList htmloc;
		String parse;

		// Progressive rendering needs the request to read the toggle parameters and build links,
		// so without one only a message is printed.
		if (getRequest() == null)
		{
			out.print("<b> The request object must be set using the setRequest() method. </b>");
			return;
		}

        if (formEnabled)
        {
            getFormObject().setRequest(getRequest());
            getFormObject().writeHeader(out);
        }

        // call getHTMLTreeNode and write out return value
        htmloc = new ArrayList();
		// The root is passed as both the start node and the tree root, with no parent and an empty
		// indent.
		getHTMLTreeNodes(htmloc, getRoot(), getRoot(), "", null, true);

		int n = htmloc.size();
		for (int i = 0; i < n; i++)
		{
			parse = (String)htmloc.get(i);
			if (parse != null)
			{
				out.println(parse);
			}
		} // end FOR # of elements parsed from TreeNode object

        writeHTMLSelectionJS(out);
		writeFormAdditionalParameters(out);

        if (formEnabled)
        {
		    // Checkbox mode needs a submit button to post the checked values.
		    if (isCheckboxSelectionMode())
		    {
		        out.write("<input type=\"submit\"/>");
		    }
            getFormObject().writeFooter(out);
        }
	} // end writeHTML

	/**
	 * A model root that is already a TreeNodeInterface is used directly. Otherwise it is wrapped
	 * in an adaptor, but in progressive mode an existing adapted root is kept so its expansion
	 * state survives across requests. Errors from the adaptor leave the root unchanged.
	 */
	TreeNodeInterface getRootFromModel() {
		TreeModel model = getModel();

		if (model.getRoot() instanceof TreeNodeInterface) {
			setRoot((TreeNodeInterface)model.getRoot());
		}
		else {
			// Building a new adaptor would discard the lazily loaded children and their expanded
			// flags.
			if(getRoot() == null || getNodeLoading() != PROGRESSIVE) {
                try {
    				TreeNode adaptedNode = new TreeNodeAdaptor(model, model.getRoot(),getId()+"_nodes", transform);
	    			setRoot(adaptedNode);
		    	}
                catch(Exception ex) {}
            }
        }
		return getRoot();
	}

	private void writeHTMLSelectionJS(PrintWriter out)
	{
		out.print(JavaScriptIncludeHandler.getStartScript());

		if (isNodeSelectionVisible())
		{
			StringBuffer selectionJS = new StringBuffer();

            if (getRequest() != null)
            {
	            String childrenof = getRequest().getParameter(getId() + "_childrenOf");
		        if (childrenof != null)
		        {
            		// The request value is escaped for a double-quoted script string, including
            		// "<" so the text cannot close the script element.
            		selectionJS.append(" location.hash = \"" + escapeJS(childrenof) + "\"; \n");
		        }
            }

			if (getSelectedNode() != null)
			{
        		selectionJS.append("var prevObj = document.getElementById(\"" + escapeJS(getSelectedNode()) + "s\");\n");
				selectionJS.append("var sNode ="+QUOTE);
				selectionJS.append(escapeJS(getSelectedNode())+"s"+QUOTE+";\n\n");
			}
			else
			{
				selectionJS.append("var prevObj = null; \n");
			}
			out.println(selectionJS.toString());
		}

		// When selection is hidden, sNode is still declared as empty so the client script can read
		// it.
		if (!isNodeSelectionVisible())
		{
			out.print("var sNode=\"\"; \n");
		}

		out.print(JavaScriptIncludeHandler.getEndScript(null));
	}

	void writeFormAdditionalParameters(PrintWriter out)
	{
		out.println("<input type=\"hidden\" name=\"" + getId() + "_childrenOf\"/>");
		BaseUtil.writeAdditionalParameters(getAdditionalParameters(), out);
	}

	/**
	 * Recursively loads the whole tree and collects its HTML.
	 * <font face="arial" size="2" color="#7f0000">This method is 
	 * restricted for use in TreeView only.</font><p>
	 * 
	 * @param htmloc An ArrayList to use for storing the HTML of each node.
	 * @param node A TreeNode object used to start loading the tree.
	 * @param root The root node of the tree.
	 * @param addOns The HTML prefix used to indent the node.
	 * @param parentNode A TreeNode object used as parent of the node being loaded.
	 * @param firstChild <code>true</code> if this is the first child of its parent.
	 */
	@SASScope
	public void getHTMLTreeNodes(ArrayList htmloc, TreeNodeInterface node, TreeNodeInterface root, String addOns, TreeNodeInterface parentNode,
		boolean firstChild)
	{
		String PMLink;
		String toLookFor;
		String selectedNode;

		// get value parameter 'node' from string querystring
        toLookFor = getRequest().getParameter(getId() + "_childrenOf");
		if (toLookFor != null && toLookFor.length() > 0)
		{

			if (getLineStyle() == 4)
			{
				// In line style 4 the submitted node name carries one trailing character, which is
				// stripped here so it matches node names. This depends on the posted value always
				// ending with that extra character.
				toLookFor = toLookFor.substring(0,toLookFor.length() - 1);
			}

			selectedNode = getRequest().getParameter("selectedNode");
			if (isNodeSelectionVisible() && selectedNode != null && selectedNode.length() > 0)
			{
				// The selected-node value is posted with a trailing "s", matching the "s"-suffixed
				// element ids written by addOnSelect, so one character is dropped here.
				selectedNode = selectedNode.substring(0,selectedNode.length() - 1);
			}
			else
			{
				selectedNode = null;
			}

			if (selectedNode != null)
			{
				setSelectedNode(selectedNode);
			}
		}
		else
		{
			toLookFor = null;
			selectedNode = null;
		}

		// Full expansion applies only on the initial render, when no toggle request is present.
		// That way a later collapse is not undone on the next request.
		if (toLookFor == null && (getExpansionLevel() == FULLYEXPANDED || getInitialExpansionLevel() == -1) && !node.isLeaf() && node.isEnabled())
		{
			node.setExpanded(true);
		}

		// nodeHTMLCode and nodeMultiRow are instance fields set per node. The div text helpers
		// read nodeMultiRow, so rendering is not reentrant and must run one node at a time on one
		// thread.
		nodeHTMLCode = new StringBuffer(40);
		if (isRenderUsingDivs())
		{
			nodeMultiRow = isNodeMultiRow(node);
			if (nodeMultiRow) {
				nodeHTMLCode.append("<div");
				String cName = getStyle(node, "TREEVIEW_FLOAT");
				if(cName != null) {
					nodeHTMLCode.append(" class=\""+cName+"\"");
				}
				nodeHTMLCode.append(">");
			}
		}

		if (parentNode != null && parentNode.isExpanded())
		{
			// Indentation accumulates only under an expanded parent. Each level appends one spacer
			// cell or span to the parent's prefix.
			addOns = isRenderUsingDivs() ? getDivAddOns(node, addOns, parentNode, root) : getAddOns(node, addOns, parentNode, root);
		}

		// When the root is hidden it must stay expanded, or none of its children would render.
		if (isRootNodeVisible() == false && root.isExpanded() == false)
		{
			root.setExpanded(true);
		}

		// The initial expansion level is applied once, from the root, and only when there is no
		// toggle request. A level of -1 means fully expanded, which is handled above.
		if (toLookFor == null && getExpansionLevel() != FULLYEXPANDED && getInitialExpansionLevel() > -1 && node == root)
		{
			expandNode(root, 0, getInitialExpansionLevel());
		}

		PMLink = getRequest().getRequestURI();

		// A hidden root still recurses into its children; only its own row is skipped.
		if (isRootNodeVisible() || node != root)
		{
			htmloc.add(nodeHTMLCode.append(getHTMLTreeText(toLookFor, PMLink, node, addOns, parentNode, root, firstChild, selectedNode)).toString());
		} // end IF rootNode

		// If the node is expanded, recursively process child nodes.
		if (node.isExpanded())
		{
			int nodeChildCount = node.getChildCount();
			if(nodeChildCount > 0)
			{
				// Marks the last child so the connector images end there. The mark persists on the
				// node, and children that are not TreeNodeInterface are left unmarked.
				try
				{

					((TreeNodeInterface)node.getChildAt(nodeChildCount - 1)).setLastNode(true);

				}
				catch (ClassCastException ex)
				{
				}
			}
			int nodecnt =  node.getChildCount();
			for (int i = 0; i < nodecnt; i++)
			{
					// recursively process child nodes until end of tree
				if(node.getChildAt(i) instanceof TreeNodeInterface)
				{
					getHTMLTreeNodes(htmloc, (TreeNodeInterface)node.getChildAt(i), root, addOns, node, (i == 0));
				}
			}
		}
	} // end getHTMLTreeNodes

	private boolean isNodeMultiRow(TreeNodeInterface node) {
		String nodeText = node.getText().toLowerCase();
		// A node takes several rows when its text holds "<br>" in any case, or when it has a
		// description.
		if(nodeText.indexOf("<br>") < 0 && node.getDescription() == null) {
			return false;
		}
		return true;
	}

	/**
	 * @sas.method
	 * Expands the given node and its descendants down to the given maximum level.
	 * @param node a TreeNode object
	 * @param currentLevel the level of the given node
	 * @param maxLevel the deepest level to expand
	 */
	public void expandNode(TreeNodeInterface node, int currentLevel, int maxLevel) {
		// The level check comes first, so levels 0 through maxLevel are expanded inclusively. A
		// maxLevel of 0 expands only the given node.
		if (currentLevel > maxLevel)
		{
			return;
		}
			node.setExpanded(true);
			for (int i = 0; i < node.getChildCount(); i++)
			{
				expandNode((TreeNodeInterface)node.getChildAt(i), currentLevel+1, maxLevel);
			}
	}

	protected String getDivAddOns(TreeNodeInterface node, String addOns, TreeNodeInterface parentNode, TreeNodeInterface rootOfTree)
	{
		StringBuffer imageString = new StringBuffer(40);

		// The root and the children of the root get no indent of their own.
		if (rootOfTree != node && rootOfTree != parentNode)
		{
			imageString.append("<span");
			String className = getStyle(node, "TREEVIEW_BACKGROUND_IMAGE");
			if(className != null) {
				imageString.append(" class=\"" + className + '"');
			}
			if (getLineStyle() == 4)
			{
				if (!parentNode.isLastNode() && isUsePlusMinus())
				{
					String imgURI = getImageURI("VERTICAL_LINE", "Vert_Line", node);
					if(imgURI != null) {
						imageString.append(" style=\"background:url('"+ imgURI +"')\"");
					}
				}
			}
			imageString.append("></span>");
		}

		addOns += imageString.toString();
		return addOns;
	}

	/** @SAS
	 */
	@SASScope
	protected String getAddOns(TreeNodeInterface node, String addOns, TreeNodeInterface parentNode, TreeNodeInterface rootOfTree)
	{
		StringBuffer imageString = new StringBuffer("");
		if (rootOfTree != node && rootOfTree != parentNode)
		{
			if (getLineStyle()== 4)
			{
				String height = "100%";
				String bgcolor = "#CCCCCC";

				// Line style 4 draws the vertical guide as a 1-pixel colored cell between spacers,
				// with widths 6 + 1 + 18 = 25, which matches the single blank spacer.
				if (!parentNode.isLastNode() && isUsePlusMinus())
				{
					addTableCell(imageString, "6", height, null, "Spacer");
					addTableCell(imageString, "1", height, bgcolor, "Spacer");
					addTableCell(imageString, "18", height, null, "Spacer");
				}
				else
				{
					addTableCell(imageString, "25", height, null, "Spacer");
				}
			}
			else // line style using images
			{
				imageString.append("<td>");
				addImageTag(imageString, "16", "22", (!parentNode.isLastNode() && isUsePlusMinus() && isUsePlusMinusLines()) ? "Vert_Line" : "Blank");
				imageString.append("</td>");
			}
		}
		addOns = addOns + imageString.toString();
		return addOns;
	}

	/** @SAS
	 * Handles the adding of the <td> tags around the PlusMinus icons.
	 * @param width The width of the cell.
	 * @param height The height of the cell.
	 * @param bgColor The background color that the PlusMinus image is shown in.
	 * @param imageKey The key of the image shown in the cell.
	 * @return A StringBuffer that contains <td> information.
	 */
	@SASScope
	StringBuffer addTableCell(StringBuffer imageString, String width, String height,
		String bgColor, String imageKey)
	{

		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);

			imageString.append(" width=\"" + width + "\" height=\"" + height + "\"");

		if (bgColor != null)
		{
			imageString.append(" bgcolor=\"" + bgColor + "\"");
		}
		imageString.append(END_TAG);

		addImageTag(imageString, width, "100%" , imageKey);
		imageString.append(END_DATA);

		return  imageString;
	}

	/** @SAS
	 */
	@SASScope
	StringBuffer addImageTag(StringBuffer imageString, String width, String height, String imageKey)
	{
		ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
		imageString.append(START_IMG);
		if (imageKey != null)
		{
			imageString.append(cpm.getImageURI(imageKey, imageLocation));
		}

		imageString.append(QUOTE);
		imageString.append(" border=\"0\" width=\"" + width + "\" height=\"" + height + "\"");
		imageString.append(END_TAG);
		return imageString;
	}

	/**
	 * Adds a cell to a table.
	 */
	StringBuffer addTableCell(StringBuffer imageString, String width, String bgColor, String image)
	{
		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);
		imageString.append(" width=\"" + width + "\"");
		if (bgColor != null)
			imageString.append(" bgcolor=\"" + bgColor + "\"");
		imageString.append(END_TAG);

		addImageTag(imageString, width, "100%" , image);
		imageString.append(END_DATA);

		return  imageString;
	}

	/** @SAS
	 */
	StringBuffer addTableCell(StringBuffer imageString, String width, String bgColor)
	{
		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);
		imageString.append(" width=\"" + width + "px" + QUOTE);

		if (bgColor != null)
			imageString.append(" height=\"9px\" bgcolor=\"" + bgColor + "\"");

		imageString.append(END_TAG);
		imageString.append(END_DATA);
		return  imageString;
	}

	/** @SAS
	 */
	@SASScope
	StringBuffer addIconTableCell(StringBuffer imageString, String width, String height, String bgColor)
	{
		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);
		imageString.append(" width=\"" + width + "px"+"\" height=\""+ height + "px\""+QUOTE);

		if (bgColor != null)
			imageString.append(" bgcolor=\"" + bgColor + "\"");

		imageString.append(END_TAG);
		imageString.append(END_DATA);
		return  imageString;
	}

	/** @SAS
	 */
	@SASScope
	StringBuffer addPlusMinusTableCell(StringBuffer imageString, String width, String bgColor)
	{
		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);
		imageString.append(" width=\"" + width + " px\" height=\"4px\"" + QUOTE);

		if (bgColor != null)
			imageString.append(" height=\"4px\" bgcolor=\"" + bgColor + "\"");

		imageString.append(END_TAG);
		imageString.append(END_DATA);
		return  imageString;
	}

	/** @SAS
	 */
	@SASScope
	StringBuffer addPlusMinusTableCell(StringBuffer imageString, String width, String height, String bgColor)
	{
		imageString.append(START_DATA);
		imageString.append(ALIGN_CENTER);
		imageString.append(" width=\"" + width + " px\" height=\""+height+"px\"" + QUOTE);

		if (bgColor != null)
			imageString.append(" bgcolor=\"" + bgColor + "\"");

		imageString.append(END_TAG);
		imageString.append(END_DATA);
		return  imageString;
	}

	/** @SAS
	*/
	@SASScope
	protected  StringBuffer addStartTableRowDataStyle(StringBuffer tableString, NodeInterface node)
	{
		tableString.append(START_TABLE_DEFAULT);

		tableString.append(START_ROW);

		tableString.append(START_DATA);

		tableString.append(CLASS);
		tableString.append(getNodeCellStyle(node));
		tableString.append(QUOTE);

		tableString.append(END_TAG);
		return tableString;
	}

	/** @SAS
	*/
	@SASScope
	protected  StringBuffer addEndTableRowData(StringBuffer tableString)
	{
		tableString.append(END_DATA)
		.append(END_ROW)
		.append(END_TABLE);
		return tableString;
	}

	/**
	 * Constructs a String of HTML to represent an individual node of the tree.
	 *
	 * @param addOns  The HTML prefix used to indent the node.
	 * @param node A TreeNode object.
	 * @param parentNode A TreeNode object to use as parent of the node being processed.
	 * @param rootOfTree The root node.
	 *
	 * @return String of HTML formatting for one node
	 */
	@SASScope
	protected String getHTMLTreeText(String toLookFor, String PMLink, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode,
		TreeNodeInterface rootOfTree, boolean firstChild, String selectedNode)
	{
		if (getLineStyle() == 3)
		{
			return isRenderUsingDivs() ? getDivHTMLTreeTextImage(toLookFor, PMLink, node, addOns, parentNode, rootOfTree, firstChild, selectedNode)
										   : getHTMLTreeTextImage(toLookFor, PMLink, node, addOns, parentNode, rootOfTree, firstChild, selectedNode);
		}
		else
		{
			return isRenderUsingDivs() ? getDivHTMLTreeTextNoImage(toLookFor, PMLink, node, addOns, parentNode, rootOfTree, firstChild, selectedNode)
			  						   : getHTMLTreeTextNoImage(toLookFor, PMLink, node, addOns, parentNode, rootOfTree, firstChild, selectedNode);
		}
	}

    /**
     * Counts visual text rows by "<br>" tags, case-insensitively. With no tag the text is one row;
     * null text gives zero rows. One tag gives two rows unless it is both the leading and trailing
     * tag, as in a bare "<br>", which gives one row.
     */
    private int getNRows(String str) {
        int nRows = 0;
        if(str != null) {
            String txt = str.toLowerCase();
            nRows = Strings.count(txt, 0, -1, "<br>", false);
            if(nRows > 0) {
                boolean starts = txt.startsWith("<br>");
                boolean ends = txt.endsWith("<br>");
                // With two or more tags, one row is added for a leading tag, one for a trailing
                // tag, and one if neither is present. For example "a<br>b<br>c" has two tags and
                // counts as 3 rows, while "<br>a<br>" also counts 3.
                if(nRows > 1) {
                    if(starts) {
                        nRows++;
                    }
                    if(ends) {
                       nRows++;
                    }
                    if(!(starts || ends))
                        nRows++;
                }
                else if(nRows == 1) {
                    nRows = (starts && ends)? 1:2;
                }
            }
            else
                nRows = 1;
        }
        return nRows;
    }

	protected String getDivHTMLTreeTextNoImage(String toLookFor, String PMLink, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode, TreeNodeInterface rootOfTree, boolean firstChild, String selectedNode)
	{
		StringBuffer tableString = new StringBuffer("");

		// The node named in the request has its expansion flipped while it is being rendered. This
		// must happen before its children are visited, because the recursion reads isExpanded
		// afterward.
		if (node.getName().equals(toLookFor))
		{
			node.setExpanded(!node.isExpanded());
		}

		if (isUsePlusMinus())
		{
			addDivNode(tableString, node, addOns, parentNode, rootOfTree, firstChild);
		}
		else
		{
			tableString.append(addOns);
		}

		if (isImageVisible())
		{
			addDivFolderImageTag(tableString, node);
			if(node.isEnabled() && hasChildren(node)) {
				addDivExpansionLink(tableString, node.getName());
			}
			tableString.append(">");
		}

		if(nodeMultiRow) {
			// Text and description rows are summed so each extra row gets its own indent and
			// connector spans. For text "a<br>b" and a one-line description, that is 2 + 1 = 3
			// rows, so two extra lines are written.
			int nRows = getNRows(node.getText()) + getNRows(node.getDescription());
			String className = getStyle(node, "TREEVIEW_BACKGROUND_IMAGE");
			boolean isExpanded = node.isExpanded();
			boolean isLast = node.isLastNode();
			boolean hasChild = node.getChildCount() > 0;
			String imgURI = getImageURI("VERTICAL_LINE", "Vert_Line", node);
			for (int i=1; i < nRows; i++) {
				tableString.append("<br>").append(addOns);
				if(isExpanded) {
					tableString.append("<span");
					if(className != null) {
						tableString.append(" class=\"" + className + '"');
					}
					if(!isLast && imgURI != null) {
						tableString.append(" style=\"background:url('"+ imgURI +"')\"");
					}
					tableString.append("></span>");
				}
				tableString.append("<span");
				if(className != null) {
					tableString.append(" class=\"" + className + '"');
				}
				if((isExpanded && hasChild) || (!isExpanded && !isLast && imgURI != null)) {
					tableString.append(" style=\"background:url('"+ imgURI +"')\"");
				}
				tableString.append("></span>");
			}
			tableString.append("</div>");
		}

		addDivText(tableString, node);

		return tableString.toString();
	}


	/** @SAS
	 * Handles the HTML text of <img> and <a> tags.
	 * @param node The node being processed.
	 * @return String A String containing HTML tags.
	 */
	@SASScope
	protected String getHTMLTreeTextNoImage(String toLookFor, String PMLink, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode,
		TreeNodeInterface rootOfTree, boolean firstChild, String selectedNode)
	{
		StringBuffer tableString = new StringBuffer("");

		tableString.append(START_TABLE);

		tableString.append("id="+QUOTE+ node.getName()+QUOTE);

		Map map = getStyleMap();
		StyleInfo si;

		si = (StyleInfo)map.get("TREEVIEW_TABLE");
		if (si != null)
		{
			si.write(tableString, getStyleClassPrefix());
		}

		tableString.append(" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");

		tableString.append(START_ROW);

		tableString.append(START_DATA_DEFAULT);

		tableString.append(START_TABLE);
		if (si != null)
		{
			si.write(tableString, getStyleClassPrefix());
		}
		tableString.append(TABLE_DEFAULT_ATTR);
		tableString.append(END_TAG);

		tableString.append(START_ROW);

		// The toggle happens before addNode, which picks the plus or minus image from the new
		// state.
		if (node.getName().equals(toLookFor))
		{
			node.setExpanded(!node.isExpanded());
		}

		if (isUsePlusMinus())
		{
			addNode(tableString, node, addOns, parentNode, rootOfTree, firstChild);
		}
		else
		{
			tableString.append(START_DATA_DEFAULT);
			tableString.append(addOns);
			tableString.append(END_DATA);
		}

		if (isImageVisible())
		{
			addNodeImage(tableString, node, rootOfTree);
		}

		addText(tableString, node, false);

		tableString.append(END_ROW)
		.append(END_TABLE)
		.append(END_DATA)
		.append(END_ROW)
		.append(END_TABLE);

		return tableString.toString();
	}

	protected void addDivNode(StringBuffer  tableString, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode, TreeNodeInterface rootOfTree, boolean firstChild)
	{
		String imgURI = null;
		String alt = null;

		// The root never gets a plus/minus image. A leaf below overrides anything chosen here.
		if(hasChildren(node) && node != rootOfTree) {
			if (node.isExpanded())
			{
				if (parentNode == rootOfTree && firstChild)
				{
					if(isRootNodeVisible()) {
						imgURI = (node.isLastNode() ? getImageURI("MINUS_LAST_NODE", "Minus_Last_Node", node): getImageURI("MISSING_ROOT_MINUS_NODE", "Missing_Root_Minus_Node", node));
					}
					else {
						imgURI = node.isLastNode() ? getImageURI("MINUS_ONLY_NODE", "Only_Node_Minus", node) : getImageURI("MINUS_NODE", "Minus_Node", node);
					}
				}
				else
				{
					imgURI = (node.isLastNode() ? getImageURI("MINUS_LAST_NODE", "Minus_Last_Node", node) : getImageURI("MINUS_NODE", "Minus_Node", node));
				}
				alt = RB.getStringResource(RB_KEY, "Collapse.txt", getLocale());
			}
			else
			{
				if (parentNode == rootOfTree && firstChild)
				{
					if(isRootNodeVisible()) {
						imgURI =(node.isLastNode() ? getImageURI("PLUS_LAST_NODE", "Plus_Last_Node", node): getImageURI("MISSING_ROOT_PLUS_NODE", "Missing_Root_Plus_Node", node));
					}
					else {
						imgURI = (node.isLastNode() ? getImageURI("PLUS_ONLY_NODE", "Only_Node_Plus", node) : getImageURI("PLUS_NODE", "Plus_Node", node));
					}
				}
				else
				{
					imgURI = (node.isLastNode() ? getImageURI("PLUS_LAST_NODE", "Plus_Last_Node", node)
											   : getImageURI("PLUS_NODE", "Plus_Node", node));
				}
			alt = RB.getStringResource(RB_KEY, "Expand.txt", getLocale());
			}
		}

		if (node.isLeaf())
		{
			imgURI = (node.isLastNode() ? getImageURI("LAST_NODE", "Last_Node", node) : getImageURI("NODE", "Node", node));
		}
        if(imgURI != null) {
			tableString.append(addOns).append("<span");
			String className = getStyle(node, "TREEVIEW_BACKGROUND_IMAGE");
			if(className != null) {
				tableString.append(" class=\"" + className + '"');
			}
			tableString.append(" style=\"background:url('"+ imgURI +"')\"");
			if(node.isEnabled() && hasChildren(node)) {
				addDivExpansionLink(tableString, node.getName());
			}
			if(alt != null) {
				tableString.append(" title=\"" + alt + QUOTE);
			}
			tableString.append("></span>");
		}
	}

	/** @SAS
	 */
	@SASScope
	protected StringBuffer addNode(StringBuffer tableString, TreeNodeInterface node, String addOns,
		TreeNodeInterface parentNode, TreeNodeInterface rootOfTree, boolean firstChild)
	{
        String imgKey = null;
        String alt = "";
        if (hasChildren(node))
        {
            if (node.isExpanded())
            {
                imgKey = "Minnde2";
                alt = RB.getStringResource(RB_KEY, "Collapse.txt", getLocale());
            }
            else
            {
                imgKey = "Plus_Nde_2";
                alt = RB.getStringResource(RB_KEY, "Expand.txt", getLocale());
            }
        }

        // The row count is one plus the number of description segments split on "<br>" or "<BR>",
        // which is not the same counting as getNRows. A description "a<br>b" gives 3 rows.
        boolean nodeMultiRow = isNodeMultiRow(node);
        int numRows = 1;
        if(nodeMultiRow) {
		    String desc = node.getDescription();
	        String delim = "<br>|<BR>";
	        if (desc != null) {
				String[] descArr = desc.split(delim);
				numRows += descArr.length;
	        }
        }
        // The first child under a hidden root gets the connector without a top line, since there
        // is no visible parent above it.
        if (firstChild && !isRootNodeVisible() && rootOfTree == parentNode)
        {
            boolean hLine = hasChildren(node) || !node.isLastNode();
            tableString.append(createPlusMinus(false,null, imgKey, !node.isLastNode(), hLine, addOns, node.getName(), alt, node.isEnabled(),numRows));
        }
        else
        if(rootOfTree != node || (node.isLastNode()) && hasChildren(node))
        {
            tableString.append(createPlusMinus(true, null, imgKey, !node.isLastNode(), true, addOns, node.getName(), alt, node.isEnabled(),numRows));
        }
        return tableString;
    }

	/** @SAS
     * Generates the HTML necessary to generate a tree structure.
     * @param vLine Decides if a vertical line should be drawn.
     * @param nImage The URL of the image that should be used for the PlusMinus image.
     * @param vLine2 Decides if another vertical line should be drawn.
     * @param hLine Decides if a horizontal line should be drawn.
     * @param addOns The HTML string that enables vertical lines to be drawn and the trimming of the images be made.
     * @param nodeName The name of the node.
     * @param altText The text the description will show when the mouse is on it.
     * @return A String object containing the HTML necessary to create a tree structure.
     */
    @SASScope
    protected String createPlusMinus(boolean vLine, String nImage, boolean vLine2,boolean hLine, String addOns,String nodeName, String altText,boolean enabled)
    {
    	return createPlusMinus(vLine, nImage, null, vLine2, hLine, addOns, nodeName, altText, enabled, 1);
    }

    protected String createPlusMinus(boolean vLine, String nImage,String nImageKey, boolean vLine2, boolean hLine, String addOns, String nodeName, String altText, boolean enabled, int numRows)
    {
        String vLineColor = "#CCCCCC";
        String vLine2Color = "#CCCCCC";
        String hLineColor = "#CCCCCC";
        StringBuffer nodeTemplate = new StringBuffer();
        nodeTemplate.append(addOns);
        String width="7";
    	// A non-empty image name or key widens the plus/minus cell from 7 to 11 to make room for
    	// the image.
    	if((nImage != null && nImage.length() > 0) || (nImageKey != null && nImageKey.length() > 0)) {
    		width="11";
    	}
        nodeTemplate.append(START_DATA + " width=\""+width+"px\">");
        nodeTemplate.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" height=\"100%\">");
        createPlusMinusConnector(nodeTemplate, vLine, vLineColor, nImage, nImageKey, numRows);
        createPlusMinusImage(nodeTemplate, nImage, nImageKey, nodeName, altText, enabled);
        createPlusMinusConnector(nodeTemplate, vLine2, vLine2Color, nImage, nImageKey, numRows);
        nodeTemplate.append("</table>");
        nodeTemplate.append(END_DATA);
        createPlusMinusIconConnector(nodeTemplate, hLine, hLineColor, nImage, nImageKey);
        return nodeTemplate.toString();
    }

    /** @SAS
     * Builds the HTML necessary to make the vertical line above and below the PlusMinus button.
     * @param vLine Decides if a vertical line should be drawn.
     * @param vLineColor The color of the vertical line. This is only used if vLine is true.
     * @return A StringBuffer containing the HTML to draw the lines.
     */
    @SASScope
    protected StringBuffer createPlusMinusConnector(StringBuffer nodeTemplate, boolean vLine, String vLineColor, String nImage)
    {
    	createPlusMinusConnector(nodeTemplate, vLine, vLineColor, nImage, null, 1);
    	return nodeTemplate;
    }

	protected StringBuffer createPlusMinusConnector(StringBuffer nodeTemplate, boolean vLine, String vLineColor, String nImage, String nImageKey, int numRows)
    {
        boolean netScape = false;
    	nodeTemplate.append(START_ROW);

    	boolean imagePresent = false;
    	if((nImage != null && nImage.length() > 0) || (nImageKey != null && nImageKey.length() > 0)) {
    		imagePresent = true;
    	}

    	// Connector heights grow with the number of rows so the lines line up beside multi-row
    	// nodes. With a plus/minus image and 3 rows the vertical line is 9 + 2*8 = 25; without an
    	// image it is 9 + 2*14 = 37.
    	if(numRows > 1) {
    		addPlusMinusTableCell(nodeTemplate, "6", null);
    	}
    	else {
        	addPlusMinusTableCell(nodeTemplate, "6", "6", null);
    	}

        if (vLine)
        {
        	if(numRows > 1) {
        		int height = 9;
        		if(imagePresent) {
        			height += (numRows - 1)*8;
        		}
        		else {
        			height += (numRows - 1)*14;
        		}
        		addPlusMinusTableCell(nodeTemplate, "1", (new Integer (height)).toString(), vLineColor);
        	}
        	else {
	            if(imagePresent) {
	            	addPlusMinusTableCell(nodeTemplate, "1", "7", vLineColor);
	            }
	            else {
	            	addPlusMinusTableCell(nodeTemplate, "1", "12", vLineColor);
	            }
        	}
        }
        else
        if (!netScape)
        {
        	if(imagePresent) {
        		addPlusMinusTableCell(nodeTemplate, "1", null);
        	}
        	else {
        		// With no line and no image the spacer still grows with the rows. For 3 rows it is
        		// 11 + 2*11 = 33.
        		if(numRows > 1) {
            		int height = 11;
                	height += (numRows - 1)*11;
		            addPlusMinusTableCell(nodeTemplate, "1", (new Integer (height)).toString(), null);
            	}
            	else {
            		addPlusMinusTableCell(nodeTemplate, "1", "11", null);
            	}
	        }
        }

        if((nImage != null && nImage.length() > 0) || (nImageKey != null && nImageKey.length() > 0)) {
        	if(numRows > 1) {
        		// The spacer beside the image is 17 for two rows and grows only above two. For 4
        		// rows it is 17 + 3*4 = 29.
        		int height = 17;
        		if(numRows > 2) {
        			height += (numRows - 1)*4;
        		}
        		addPlusMinusTableCell(nodeTemplate, "4", (new Integer (height)).toString(), null);
        	}
        	else {
        		addPlusMinusTableCell(nodeTemplate, "4", "7", null);
        	}
        }
        nodeTemplate.append(END_ROW);
        return nodeTemplate;
    }
    /** @SAS
     * Adds the PlusMinus image row to the given StringBuffer.
     * @param nImage The URL for the image to be used for the PlusMinus Image.
     * @param nodeName Name of the node to be expanded or contracted.
     * @param altText Displayed when the PlusMinus image is hovered over.
     * @param enabled A boolean that decides if the link should be used or not.
     * @return A StringBuffer with all the necessary HTML to draw the PlusMinus Image.
     */
    @SASScope
    protected StringBuffer createPlusMinusImage(StringBuffer nodeTemplate, String nImage, String nodeName, String altText, boolean enabled)
    {
    	createPlusMinusImage(nodeTemplate, nImage, null, nodeName, altText, enabled);
    	return nodeTemplate;
    }

	protected StringBuffer createPlusMinusImage(StringBuffer nodeTemplate, String nImage, String nImageKey, String nodeName, String altText, boolean enabled)
    {
    	if((nImage != null && nImage.length() > 0) || (nImageKey != null && nImageKey.length() > 0)) {
	        nodeTemplate.append(START_ROW_VALIGN_MIDDLE);
	        nodeTemplate.append(" ").append(START_DATA).append(" colspan=\"3\" align=\"center\" height=\"11\">");
	        if(enabled) {
	            addExpansionLink(nodeTemplate, nodeName);
	        }
	        nodeTemplate.append(START_IMG);
	        if (nImage != null) {
		        nodeTemplate.append(getImageLocation()).append(nImage);
	        }
	        else if(nImageKey != null) {
	        	nodeTemplate.append(ComponentPropertyManager.getInstance(getRequest()).getImageURI(nImageKey, imageLocation));
	        }
	        nodeTemplate.append(QUOTE).append(" border=\"0\"");
	        if (altText != null)
	        {
	        	nodeTemplate.append(" alt=\"").append(altText).append("\" ");
	        }
	        nodeTemplate.append(END_TAG);
	        nodeTemplate.append(END_ANCHOR);
	        nodeTemplate.append(END_DATA);
	        nodeTemplate.append(END_ROW);
    	}
        return nodeTemplate;
    }

	/** @SAS
	 * Adds the onclick handler if the node supports expansion or
	 * contraction.
	 * @param imageTemplate The StringBuffer that will return the full HTML string.
	 * @param nodeName The name of the node expanded or contracted.
	 */
	protected StringBuffer addDivExpansionLink(StringBuffer imageTemplate, String nodeName)
	{
		if (isFolderExpandCollapseEnabled())
		{
			// The node name gets an "s" suffix to match the ids written by addOnSelect.
			imageTemplate
			.append(" onclick=\"javaScript:sas_TreeView_onExpansion('")
			.append(nodeName + "s" + "', '" + getId()+"_childrenOf" + "','" + getFormObject().getName() + "')\"");
		}
		return imageTemplate;
	}

	@SASScope
	protected StringBuffer addExpansionLink(StringBuffer imageTemplate, String nodeName)
	{
		if (isFolderExpandCollapseEnabled())
		{
			imageTemplate
			.append(START_ANCHOR_HREF)
			.append("javaScript:sas_TreeView_onExpansion('")
			.append(nodeName + "s" + "', '" + getId()+"_childrenOf" + "','" + getFormObject().getName() + "')" + QUOTE + " class=\"anchor\">");
		}
		return imageTemplate;
	}

	/** @SAS
	 * Generates HTML tags for the little horizontal line to the left of the folder icon.
	 * @param hLine True = a line should be drawn. False = not draw line.
	 * @param hLineColor The color of the line to be drawn.
	 * @return A StringBuffer with HTML tags.
	 */
	@SASScope
	protected StringBuffer createPlusMinusIconConnector(StringBuffer nodeTemplate, boolean hLine, String hLineColor, String nImage)
	{
		createPlusMinusIconConnector(nodeTemplate, hLine, hLineColor, nImage, null);
		return nodeTemplate;
	}

	protected StringBuffer createPlusMinusIconConnector(StringBuffer nodeTemplate, boolean hLine, String hLineColor, String nImage, String nImageKey)
	{
		String width = "0";
		if (hLine)
		{
			// Only an empty, non-null image name or key widens the line to 14; a null or non-empty
			// one gives 10.
			if((nImage != null && nImage.length()==0) || (nImageKey != null && nImageKey.length()==0)) {
				width="14";
			}
			else {
            	width="10";
			}
		}

		nodeTemplate.append(START_DATA + " width=\"" + width + "px"+ QUOTE +">");
		nodeTemplate.append(START_TABLE_DEFAULT);
		nodeTemplate.append(START_ROW);

		if (hLine)
		{
			nodeTemplate.append("<td valign=\"center\" bgcolor=\"" + hLineColor + "\" width=\"" + width +"\" height=\"1\">");

			nodeTemplate.append(END_DATA);
		}

        nodeTemplate.append(END_ROW);
        nodeTemplate.append(END_TABLE);
        nodeTemplate.append(END_DATA);

        return nodeTemplate;
	}

    /**
     * Appends the HTML of the icon for the given node.
     *
     * @param node A TreeNode object to use as a base.
     * @param rootOfTree The root node.
     *
     * @return The given StringBuffer. Does NOT include the associated link
     * (text and/or image tags).
     *
     */
    @SASScope
    protected StringBuffer addNodeImage(StringBuffer tableString, TreeNodeInterface node, TreeNodeInterface rootOfTree)
    {
        boolean addVLine = (node.isExpanded() && node.getChildCount() != 0 && rootOfTree != node);
		tableString.append(createIcon(node.getName(), addVLine, node));
        return tableString;
    }

	/**
	 *
	 * Handles the HTML text of <td><table> tags.
	 * @param addVLine Whether a vertical line is drawn below the icon.
	 * @param nodeName The name of the node being processed.
	 * @return String A String containing HTML tags.
	 */
	@SASScope
	protected String createIcon(String nodeName, boolean addVLine, TreeNodeInterface node)
	{
		StringBuffer imageTemplate = new StringBuffer();
        boolean firstChild = false;
        TreeNodeInterface rNode = getRoot();
        if(rNode != null) {
    		// The first child is only compared when the root has children.
    		if(rNode.getChildCount() > 0 && node == (TreeNodeInterface)rNode.getChildAt(0)) {
                firstChild = true;
            }
        }

        boolean nodeMultiRow = isNodeMultiRow(node);
        int numRows = 1;
        if(nodeMultiRow) {
		    String desc = node.getDescription();
	        String delim = "<br>|<BR>";
	        if (desc != null) {
				String[] descArr = desc.split(delim);
				numRows += descArr.length;
	        }
        }

		imageTemplate.append("<td valign=\"middle\" width=\"24px\"><table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" height=\"100%\">");

		createIconConnector(imageTemplate, false, "#CCCCCC", true, firstChild, numRows);

		addFolderImage(imageTemplate, nodeName, node);

		createIconConnector(imageTemplate, addVLine, "#CCCCCC", false, firstChild, numRows);

		imageTemplate.append("</table>");
		imageTemplate.append(END_DATA);

		return imageTemplate.toString();
	}

	/** @SAS
	 * Appends a row of connector cells above or below the folder icon.
	 * @return The given StringBuffer.
	 */
	protected StringBuffer createIconConnector(StringBuffer nodeTemplate, boolean vLine, String vLineColor, boolean row1, boolean firstChild, int numRows)
	{
        boolean netScape = false;

        nodeTemplate.append(START_ROW);

        // Icon connector heights for multi-row nodes. The top row starts at 8 and adds 6 per extra
        // row when there are more than two rows, or 4 when there are exactly two; 3 rows give 8 +
        // 12 = 20. The bottom row is 9 + 8 per extra row.
        if(numRows > 1) {
        	int height = 0;
        	if(row1) {
        		height = 8;
        		// Both branches add the same amount, so the firstChild flag has no effect on the
        		// height.
        		if(firstChild && numRows > 2) {
        			height += (numRows - 1)*6;
        		}
        		else if(numRows > 2) {
        			height += (numRows - 1)*6;
        		}
        		else {
	        		height += (numRows - 1)*4;
        		}
        	}
        	else {
        		height = 9;
        		height += (numRows - 1)*8;
        	}

	        addIconTableCell(nodeTemplate, "10", (new Integer (height)).toString(), null);

    	    if (vLine)
        	{
            	addIconTableCell(nodeTemplate, "1", (new Integer (height)).toString(), vLineColor);
        	}
	        else if (!netScape)
    	    {
        	    addIconTableCell(nodeTemplate, "1", (new Integer (height)).toString(), null);
        	}
        	addIconTableCell(nodeTemplate, "13", (new Integer (height)).toString(), null);
        }
        else {

	        addIconTableCell(nodeTemplate, "10", "4", null);

    	    if (vLine)
        	{
            	addIconTableCell(nodeTemplate, "1", "5", vLineColor);
        	}
	        else if (!netScape)
    	    {
        	    addIconTableCell(nodeTemplate, "1", "4", null);
        	}

        	addIconTableCell(nodeTemplate, "13", "4", null);
        }
        nodeTemplate.append(END_ROW);
        return nodeTemplate;
	}

	/** @SAS
	 * Adds the opening of the folder icon IMG tag shown for each tree node;
	 * the tag is left open for further attributes.
	 * @param imageTemplate The StringBuffer that tracks the HTML string.
	 * @param node The treeNode the folder icon is being drawn for.
	 * @return imageTemplate The same StringBuffer it received.
	 */
	protected StringBuffer addDivFolderImageTag(StringBuffer imageTemplate, TreeNodeInterface node) {
		String altText = null;
		String imgURI = null;
		if (!node.isEnabled())
		{
			String img = node.getDisabledImage();
			if(img != null) {
				altText = node.getDisabledImageAltText();
				imgURI = buildImageURI(node, img);
			}
			else {
				img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("DISABLED_FOLDER", "Folder_Disabled", node);
					}
				}
			}
		}
		else
		{
			if (node.isExpanded())
			{
				String img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("OPEN_FOLDER", "Folder_Open", node);
					}
				}
			}
			else
			{
				String img = node.getDefaultImage();
				if (img != null)
				{
					altText = node.getDefaultImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else if(!hasChildren(node))
				{
					imgURI = getImageURI("LEAF_ICON", "Tree_View_Leaf_Node", node);
				}
				else
				{
					imgURI = getImageURI("CLOSED_FOLDER", "Folder_Closed", node);
				}
			}
		}
		imageTemplate.append("<IMG src=\"").append(imgURI);
		String imgClass = getStyle(node, "TREEVIEW_IMAGE");
		if (imgClass != null) {
			imageTemplate.append(QUOTE+" class=\"").append(imgClass);
		}
		if(node.isEnabled() && hasChildren(node)) {
			imageTemplate.append(" ").append(getStyle(node, "TREEVIEW_CURSOR_HAND"));
		}
		imageTemplate.append(QUOTE);
		if (altText != null)
		{
			imageTemplate.append(" alt=\"" + altText + QUOTE);
	    }
        return imageTemplate;
    }

	/** @SAS
	 * Adds the HTML tags to display the little folder icons that get shown for each
	 * tree node.
	 * @param imageTemplate The StringBuffer that tracks the HTML string that
	 * 						builds this table.
	 * @param node The treeNode the folder icon is being drawn for.
	 * @return imageTemplate The same StringBuffer it received.
	 */
	@SASScope
	protected StringBuffer addFolderImageTag(StringBuffer imageTemplate, TreeNodeInterface node)
	{
		String altText = null;
		String imgURI = null;
		if (!node.isEnabled())
		{
			String img = node.getDisabledImage();
			if(img != null) {
				altText = node.getDisabledImageAltText();
				imgURI = buildImageURI(node, img);
			}
			else {
				img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("DISABLED_FOLDER", "Folder_Disabled", node);
					}
				}
			}
		}
		else
		{
			if (node.isExpanded())
			{
				String img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("OPEN_FOLDER", "Folder_Open", node);
					}
				}
			}
			else
			{
				String img = node.getDefaultImage();
				if (img != null)
				{
					altText = node.getDefaultImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else if(!hasChildren(node))
				{
					imgURI = getImageURI("LEAF_ICON", "Tree_View_Leaf_Node", node);
				}
				else
				{
					imgURI = getImageURI("CLOSED_FOLDER", "Folder_Closed", node);
				}
			}
		}
		imageTemplate.append(START_IMG).append(imgURI);
        String imgClass = getStyle(node, "TREEVIEW_IMAGE");
        if (imgClass != null) {
        	imageTemplate.append(QUOTE+" class=\"").append(imgClass);
        }
        if (altText != null)
        {
	        imageTemplate.append(QUOTE+" alt=\"" + altText);
        }
		imageTemplate.append(QUOTE + " border=\"0\"");
		imageTemplate.append(END_TAG);
        return imageTemplate;
    }

	private String buildImageURI(TreeNodeInterface node, String image) {
		// The node's own image location takes precedence over the component's.
		String imageLoc = (node != null && node.getImageLocation() != null) ? node.getImageLocation() : getImageLocation();
		return imageLoc + image;
	}

	/** @SAS
	 * Handles the HTML text of the folder image row.
	 */
	 @SASScope
	protected StringBuffer addFolderImage(StringBuffer imageTemplate, String nodeName, TreeNodeInterface node)
	{
		imageTemplate.append(START_ROW_VALIGN_MIDDLE);
		imageTemplate.append(START_DATA_COLSPAN + "3\"")
		.append(ALIGN_CENTER)
		.append(" height=\"11\">");
		// Enabled nodes with children get an anchor that expands or collapses them.
		boolean enabled = node.isEnabled();
		boolean useAnchor = enabled && hasChildren(node);
		if (useAnchor)
		{
			addExpansionLink(imageTemplate, nodeName);
		}
		addFolderImageTag(imageTemplate, node);
		if (useAnchor)
		{
			imageTemplate.append(END_ANCHOR);
		}
		imageTemplate.append(END_DATA);
		imageTemplate.append(END_ROW);
        return imageTemplate;
	}

    protected void addDivText(StringBuffer tableString, TreeNodeInterface node)
    {
        if(nodeMultiRow) {
           tableString.append("<div>");
        }
        if (isCheckboxSelectionMode() && (!isOnlyLeavesSelectable() || node.isLeaf()))
        {
            tableString.append("<input name=\"").append(getId()).append(QUOTE+" id=\"").append(getId()).append(QUOTE+" type=\"").append("checkbox\"").append(QUOTE+" value=\"").append(node.getName()).append(QUOTE + "/>");
        }
	    //If we are not using hyperlinks to wrap node text then wrap the text with a span tag
	    if (!isUsingURLLinks())
        {
            addDivTextSpan(tableString, node);
        }    // end IF usingURLLinks
        else
		{
			if (isURL(node))
			{
				addDivLink(tableString, node);
			}
			else
			{
				addDivTextSpan(tableString, node);
			}
		}

        if(nodeMultiRow) {
            tableString.append("</div>");
        }
    }

/**
 * Handles the HTML text of <td> tags.
 * @param nowrap Whether the text cell must not wrap.
 * @return The given StringBuffer.
 */
	@SASScope
	protected StringBuffer addText(StringBuffer tableString, TreeNodeInterface node, boolean nowrap)
	{
	    if (isCheckboxSelectionMode() && (!isOnlyLeavesSelectable() || node.isLeaf()) )
	    {
            tableString.append(START_DATA_DEFAULT).append("<input name=\"").append(getId()).append(QUOTE+" id=\"").append(getId()).append(QUOTE+" type=\"").append("checkbox\"").append(QUOTE+" value=\"").append(node.getName()).append(QUOTE + "/>").append(END_DATA);
        }

        //If we are not using hyperlinks to wrap node text then wrap the text with a span tag
	    if (isUsingURLLinks() == false)
        {
			tableString.append(nowrap?START_DATA_NOWRAP:START_DATA);

            tableString.append(isImageVisible()?VALIGN_MIDDLE:VALIGN_TOP);

			tableString.append(CLASS);
			tableString.append(getNodeCellStyle(node));
			tableString.append(QUOTE);

			tableString.append(END_TAG);
                addTextSpan(tableString, node);
                tableString.append(END_DATA);
            } // end IF usingURLLinks
        else
		{
			if (isURL(node))
			{
				addLink(tableString, node, false);
			}
			else
			{
				tableString.append(nowrap?START_DATA_NOWRAP:START_DATA);

				tableString.append(isImageVisible()?VALIGN_MIDDLE:VALIGN_TOP);

				tableString.append(END_TAG);
				addTextSpan(tableString, node);
				tableString.append(END_DATA);
			}
		}
		return tableString;
  } // end of addText()

    // wraps node text in a span tag
  protected StringBuffer addDivTextSpan(StringBuffer tableString, TreeNodeInterface node)
  {
      tableString.append(START_SPAN);

      String key = "TREEVIEW_TEXT";
        if (!node.isEnabled()){
	    key = "TREEVIEW_DISABLED";
      }
      tableString.append(getStyle(node,key));
      tableString.append("\"").append(">");

      tableString.append(reformatTreeText(node.getText()));
	  tableString.append(END_SPAN);

      if (node.getDescription() != null)
      {
 		  tableString.append("<br>")
		.append(START_SPAN)
		.append(getStyle(node, "TREEVIEW_DESCRIPTION"))
		.append("\">")
		.append(node.getDescription())
		.append(END_SPAN);
      }
      return tableString;
  }

    // wraps node text in a span tag
  @SASScope
  protected StringBuffer addTextSpan(StringBuffer tableString, TreeNodeInterface node)
  {
      tableString.append(START_SPAN);

      String key = "TREEVIEW_TEXT";
        if (!node.isEnabled()){
	    key = "TREEVIEW_DISABLED";
      }
      tableString.append(getStyle(node,key));
      tableString.append("\"").append(">");

      tableString.append(reformatTreeText(node.getText()));
	  tableString.append(END_SPAN);

      if (node.getDescription() != null)
      {
 		  tableString.append("<br>")
		.append(START_SPAN)
		.append(getStyle(node, "TREEVIEW_DESCRIPTION"))
		.append("\">")
		.append(node.getDescription())
		.append(END_SPAN);
      }
      return tableString;
  }

  protected void addDivLink(StringBuffer tableString, TreeNodeInterface node)
  {
      tableString.append(START_ANCHOR);

      String stylekey = "TREEVIEW_LINK";
      if (isNodeSelectionVisible())  // Add onclick JavaScript Handler
      {
          addOnSelect(tableString, node);
          if (getSelectedNode() != null && getSelectedNode().equalsIgnoreCase(node.getName()))
          {
              stylekey = "TREEVIEW_LINKACTIVE";
          }
      } // end IF selectMode > 0

      String style = getLinkStyle(node, stylekey);
      tableString.append(CLASS).append(style);
      tableString.append(QUOTE);

	String target = (node.getTarget() != null) ? node.getTarget() : getTarget();
	tableString.append(HREF).append(node.getURL()).append(QSPACE);
	tableString.append("target= " + QUOTE + target + QSPACE);
	addAccessibility(tableString, node);
	tableString.append(END_TAG);

	tableString.append(reformatTreeText(node.getText()));
      tableString.append(END_ANCHOR);
      // bring in the description after the <a> tag
      if (node.getDescription() != null)
      {
              tableString.append("<br>")
		.append(START_SPAN)
		.append(getStyle(node,"TREEVIEW_DESCRIPTION"))
		.append("\">")
		.append(node.getDescription())
				.append(END_SPAN);
      }
  }

  /**
   * Adds the node text as a link, using the URL, target, tabindex, title
   * and accesskey of the TreeNode object.
   * @sas.method
   * @param tableString The StringBuffer the HTML is appended to.
   * @param node The node being processed.
   * @param isImage Whether the cell is written without the inner styled table.
   */
	@SASScope
	protected StringBuffer addLink(StringBuffer tableString, TreeNodeInterface node, boolean isImage)
	{
		if (isImage)
		{
			tableString.append(START_DATA_NOWRAP);
		}
		else
		{
			tableString.append(START_DATA);
		}

		tableString.append(isImageVisible()?VALIGN_MIDDLE:VALIGN_TOP);

		tableString.append(END_TAG);

		if (!isImage)
		{
			addStartTableRowDataStyle(tableString, node);
		}

		tableString.append(START_ANCHOR);
		String stylekey = "TREEVIEW_LINK";

		if (isNodeSelectionVisible())
		{
			addOnSelect(tableString, node); // Add onclick handler
			if (getSelectedNode() != null && getSelectedNode().equalsIgnoreCase(node.getName()))
			{
				stylekey = "TREEVIEW_LINKACTIVE";
			}
		}

		  String style = getLinkStyle(node, stylekey);
    	  tableString.append(CLASS).append(style).append(QUOTE);

          String target = (node.getTarget() != null)? node.getTarget(): getTarget();
          tableString.append(HREF).append(node.getURL()).append(QSPACE);
          tableString.append("target= \"").append(target).append(QSPACE);

          addAccessibility(tableString, node);

          tableString.append(END_TAG);

		  tableString.append(reformatTreeText(node.getText()));
		  tableString.append(END_ANCHOR);

          // bring in the description after the <a> tag
	      if (node.getDescription() != null)
          {
              tableString.append("<br>")
		.append(START_SPAN)
		.append(getStyle(node, "TREEVIEW_DESCRIPTION"))
		.append("\">")
		.append(node.getDescription())
              .append(END_SPAN);
          }

		if (!isImage)
		{
			addEndTableRowData(tableString);
		}
		tableString.append(END_DATA);
		return tableString;
	} // end of addLink

  	/** @SAS
  	 */
  	@SASScope
  	protected StringBuffer addOnSelect(StringBuffer jScript, TreeNodeInterface node)
  	{
	    // The element id is the node name plus "s". The selection script and the posted
	    // selectedNode value rely on that suffix.
	    jScript.append(" id=\"").append(node.getName()).append("s").append(QUOTE+" onClick=")
  	            .append(QUOTE + "sas_TreeView_onSelect(this, '")
  	            .append(getLinkStyle(node, "TREEVIEW_LINK")).append("','")
  	            .append(getLinkStyle(node, "TREEVIEW_LINKACTIVE"))
  	            .append("')" + QUOTE );
  	    return jScript;
    }

    /** @SAS
     * Adds the tabindex, title and accesskey attributes of the treenode.
     *
     * @param treenode - the treenode to get the title, tabindex and accesskey
     * @return The given StringBuffer.
     */
    @SASScope
    protected StringBuffer addAccessibility(StringBuffer tableString, TreeNodeInterface treenode)
    {

      String title = treenode.getTitle();
      int tabIndex = treenode.getTabIndex();
      String accessKey = treenode.getAccessKey();

      // A tab index of -1 means none is written.
      if (tabIndex != -1)
      {
          tableString.append(" tabindex=\"" + tabIndex + "\" ");
      }

      if (title != null)
      {
              tableString.append(" title=\"" + title + QSPACE);
      }

      if (accessKey != null)
      {
              tableString.append(" accesskey=\"" + accessKey + QSPACE);
      }
      return tableString;
    }

    @SASScope
    protected boolean isURL(TreeNodeInterface node)
    {
        // A URL of "." or blank, or a disabled node, renders as plain text instead of a link.
        return (node.getURL() != null && node.getURL().trim().equals(".") == false
        	&& node.getURL().trim().equals("") == false && node.isEnabled());
    }

	protected String getDivHTMLTreeTextImage(String toLookFor, String PMLink, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode,
		TreeNodeInterface rootOfTree, boolean firstChild, String selectedNode)
	{
		StringBuffer tableString = new StringBuffer(addOns);

		// The toggle happens before the image and the recursion read the expansion state.
		if (node.getName().equals(toLookFor))
		{
			node.setExpanded(!node.isExpanded());
		}
		String plusMinusLink = null;
	    if (node.isEnabled() && isFolderExpandCollapseEnabled())
		{
			// In div and image rendering the node name is passed without the "s" suffix used by
			// the table expansion links.
			plusMinusLink = "javaScript:sas_TreeView_onExpansion('"	+ node.getName() + "','" + getId() + "_childrenOf','" + getFormObject().getName() + "')";
		}

	    if (isImageVisible())
		{
			addDivNodeImage(tableString, node, plusMinusLink);
		}

        if(nodeMultiRow) {
			int nRows = getNRows(node.getText()) + getNRows(node.getDescription());
			String className = getStyle(node, "TREEVIEW_BACKGROUND_IMAGE");
			for (int i=1; i < nRows; i++) {
				tableString.append("<br>").append(addOns).append("<span class=\"")
					.append(className).append("\"></span>");
			}
           tableString.append("</div>");
        }

	    addDivText(tableString, node);

		return tableString.toString();
	}

	protected void addDivNodeImage(StringBuffer tableString, TreeNodeInterface node, String plusMinusLink)
	{
		String altText = null;
		String imgURI = null;

		tableString.append("<IMG");
		if (!node.isEnabled())
		{
			String img = node.getDisabledImage();
			if(img != null) {
				altText = node.getDisabledImageAltText();
				imgURI = buildImageURI(node, img);
			}
			else {
				img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("DISABLED_FOLDER", "Folder_Disabled", node);
					}
				}
			}
		}
		else
		{
			if (node.isExpanded())
			{
				String img = node.getExpandedImage();
				if (img != null)
				{
					altText = node.getExpandedImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else
				{
					img = node.getDefaultImage();
					if (img != null)
					{
						altText = node.getDefaultImageAltText();
						imgURI = buildImageURI(node, img);
					}
					else
					{
						imgURI = getImageURI("OPEN_FOLDER", "Folder_Open", node);
					}
				}
			}
			else
			{
				String img = node.getDefaultImage();
				if (img != null)
				{
					altText = node.getDefaultImageAltText();
					imgURI = buildImageURI(node, img);
				}
				else {
					imgURI = hasChildren(node) ? getImageURI("CLOSED_FOLDER", "Folder_Closed", node) : getImageURI("LEAF_ICON", "Tree_View_Leaf_Node", node);
				}
			}
		}

		tableString.append(" src=\"").append(imgURI).append(QUOTE);

		String imgClass = getStyle(node, "TREEVIEW_IMAGE");
		// Only enabled nodes with children get the hand cursor class and the click handler.
		boolean clickable = node.isEnabled() && hasChildren(node);
		if (imgClass != null || clickable)
        {
        	tableString.append(" class=\"");
        	if(imgClass != null) {
        		tableString.append(imgClass);
        	}
        	if(clickable) {
        		tableString.append(" ").append(getStyle(node, "TREEVIEW_CURSOR_HAND"));
        	}
        	tableString.append(QUOTE);
        }
		if(clickable) {
			tableString.append(" onclick=\"").append(plusMinusLink).append(QUOTE);
		}

		if (altText != null)
		{
			tableString.append(" alt=\"").append(altText).append(QUOTE);
		}

		tableString.append(">");
	}

	protected void addDivPlusMinusImage(StringBuffer tableString, TreeNodeInterface node, TreeNodeInterface parentNode,
		TreeNodeInterface rootOfTree, boolean firstChild, String plusMinusLink)
	{
		boolean isExpanded = node.isExpanded();
		boolean isLast = node.isLastNode();
		boolean hasChild = hasChildren(node);
		String className = getStyle(node, "TREEVIEW_BACKGROUND_IMAGE");


		tableString.append("<span");
		if(className != null) {
			tableString.append(" class=\"" + className + '"');
		}

		String imgURI = null;
		// The first child under a hidden root uses the images drawn without a root line. A lone
		// leaf there gets no image.
		if (firstChild && !isRootNodeVisible() && rootOfTree == parentNode)
		{
			if(hasChild) {

				if (isExpanded)
				{
					imgURI = isLast ? getImageURI("MINUS_ONLY_NODE", "Only_Node_Minus", node): getImageURI("MISSING_ROOT_MINUS_NODE", "Missing_Root_Minus_Node", node);
				}
				else
				{
					imgURI = isLast ? getImageURI("PLUS_ONLY_NODE", "Only_Node_Plus", node): getImageURI("MISSING_ROOT_PLUS_NODE", "Missing_Root_Plus_Node", node);
				}
			}
			else if(!isLast)
			{
				imgURI = getImageURI("FIRST_NODE", "First_Node", node);
			}
        }
   	    else if (isLast && hasChild)
   	    {
						imgURI = (isExpanded ? getImageURI("MINUS_LAST_NODE", "Minus_Last_Node", node): getImageURI("PLUS_LAST_NODE", "Plus_Last_Node", node));
        }
   	    else if (!isLast && hasChild && rootOfTree != node)
   	    {
						imgURI = (isExpanded ? getImageURI("MINUS_NODE", "Minus_Node", node): getImageURI("PLUS_NODE", "Plus_Node", node));
        }
		else if (!isLast && !hasChild && rootOfTree != node && isUsePlusMinus())
		{
						imgURI = getImageURI("NODE", "Node", node);
        }
   	    else if (isLast && !hasChild && rootOfTree != node && isUsePlusMinus())
		{
						imgURI = getImageURI("LAST_NODE", "Last_Node", node);
        }
		if(imgURI != null) {
			tableString.append(" style=\"background:url('"+ imgURI +"')\"");
		}
		// The handler is written even when the link is null, which produces onclick="null".
		tableString.append(" onclick=\"").append(plusMinusLink).append(QUOTE);

		tableString.append("></span>");
	}

/** @SAS
 */
  @SASScope
  protected String getHTMLTreeTextImage(String toLookFor, String PMLink, TreeNodeInterface node, String addOns, TreeNodeInterface parentNode,
		TreeNodeInterface rootOfTree, boolean firstChild, String selectedNode)
  {
      StringBuffer tableString = new StringBuffer("");

      tableString.append(START_TABLE);
      tableString.append("id="+QUOTE).append(node.getName() + QUOTE);
      tableString.append(TABLE_DEFAULT_ATTR);
      tableString.append(END_TAG);

      tableString.append(START_ROW);

      // The toggle must come before the plus/minus image is chosen below.
      if (node.getName().equals(toLookFor))
      {
          node.setExpanded(!node.isExpanded());
      }

          // Add the necessary spaces at the beginning.
      tableString.append(addOns);

      String plusMinusLink = null;

      if (node.isEnabled() && isFolderExpandCollapseEnabled())
	  {
    	  plusMinusLink = "javaScript:sas_TreeView_onExpansion('"
                    + node.getName()
                    + "','"
                    + getId()+"_childrenOf"
                    + "','" + getFormObject().getName() + "')";
      }

      // The two checks here cover both not-last and last nodes, so exactly one image is added when
      // the node has children.
      if (firstChild && !isRootNodeVisible() && rootOfTree == parentNode)
      {
          if(hasChildren(node))
			  {
                    if (node.isExpanded() && !node.isLastNode())
			  	 {
       				 addPlusMinusImageTop(tableString, plusMinusLink, null, "Missing_Root_Minus_Node");
			  	 }
				  else if (!node.isExpanded() && !node.isLastNode())
                    {
					 addPlusMinusImageTop(tableString, plusMinusLink, null, "Missing_Root_Plus_Node");
			  }
                    if (node.isExpanded() && node.isLastNode())
			 {
				 addPlusMinusImageTop(tableString, plusMinusLink, null, "Only_Node_Minus");
                }
			  else if (!node.isExpanded() && node.isLastNode())
                  {
    				addPlusMinusImageTop(tableString, plusMinusLink, null, "Only_Node_Plus");
			  }
              } // if has children
          	else if (!node.isLastNode())
            	{
		  		addPlusMinusImageTop(tableString, plusMinusLink, null, "First_Node");
		      }
		  	else
            	{
		        	addPlusMinusImageTop(tableString, plusMinusLink, null, "Blank");
		        }
      }
      else if (node.isLastNode() && hasChildren(node))
      {
          if (node.isExpanded())
          {
			addPlusMinusImageTop(tableString, plusMinusLink, null, "Minus_Last_Node");
          }
          else
          {
			addPlusMinusImageTop(tableString, plusMinusLink, null, "Plus_Last_Node");
          } // if expanded children else collapsed
      } // else if this is last node and has children
      // Check if we have a child or sibling and if the node is not the root node
      else if ( !node.isLastNode() && hasChildren(node) && rootOfTree != node)
      {
          if (node.isExpanded())
          {
			addPlusMinusImage(tableString, plusMinusLink, null, "Minus_Node");
          }
          else
          {
			addPlusMinusImage(tableString, plusMinusLink, null, "Plus_Node");
          }
      }
      else if ( !node.isLastNode() && !hasChildren(node) && rootOfTree != node)
      {
          // This is a leaf with following siblings
          if (isUsePlusMinusLines())
          {
              tableString.append("<td>");
              tableString.append("<img src=\"");
              ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
              if (isUsePlusMinus())
              {
                  tableString.append(cpm.getImageURI("Node", imageLocation));
              }
              else
              {
                  tableString.append(cpm.getImageURI("Blank", imageLocation));
              }
              tableString.append("\" border=\"0\" width=\"16\" height=\"22\"></td>\n");
          }
      }
      else if ( node.isLastNode() && !hasChildren(node) && rootOfTree != node)
      {
          // This is the last leaf of its parent
          if (isUsePlusMinusLines())
            {
                tableString.append("<td>");
                tableString.append("<img src=\"");
                ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
                if (isUsePlusMinus())
                {
                        tableString.append(cpm.getImageURI("Last_Node", imageLocation));
                }
                else
                {
                        tableString.append(cpm.getImageURI("Blank", imageLocation));
                }
                tableString.append("\" border=\"0\" width=\"16\" height=\"22\"></td>\n");
          }
      }
      tableString.append(START_DATA +" valign=\"top\">");
      if (isImageVisible())
      {
          if (node.isEnabled() && hasChildren(node) && isFolderExpandCollapseEnabled())
          {
    		  tableString.append(START_ANCHOR_HREF);
              tableString.append(plusMinusLink);
              tableString.append(QUOTE);
              tableString.append(END_TAG);
          }
          addFolderImageTag(tableString, node);
          if (node.isEnabled() && hasChildren(node) && isFolderExpandCollapseEnabled())
          {
              tableString.append(END_ANCHOR);
          }
      }
      tableString.append(END_DATA);

      addText(tableString, node, true);

      tableString.append(END_ROW);
      tableString.append(END_TABLE);

      return tableString.toString();
  }

/** @SAS
 *
 * @param tableString
 * @param img
 */
	@SASScope
	protected void addPlusMinusImageTop(StringBuffer tableString, String plusMinusLink, String img)
    {
          addPlusMinusImageTop(tableString, plusMinusLink, img, null);
    }

	protected void addPlusMinusImageTop(StringBuffer tableString, String plusMinusLink, String img, String imgKey)
    {
          tableString.append(START_DATA);
          tableString.append(VALIGN_TOP);
          tableString.append(END_TAG);

          addPlusMinusImageCommon(tableString, plusMinusLink, img, imgKey);
    }

  /** @SAS
   *
   * @param tableString
   * @param img
   */
  @SASScope
  protected void addPlusMinusImage(StringBuffer tableString, String plusMinusLink, String img)
  {
	  addPlusMinusImage(tableString, plusMinusLink, img, null);
  }

protected void addPlusMinusImage(StringBuffer tableString, String plusMinusLink, String img, String imgKey)
    {
    	tableString.append(START_DATA);
        tableString.append(END_TAG);

		addPlusMinusImageCommon(tableString, plusMinusLink, img, imgKey);
    }

  @SASScope
  protected void addPlusMinusImageCommon(StringBuffer tableString, String plusMinusLink, String img)  {
	  addPlusMinusImageCommon(tableString, plusMinusLink, img, null);
  }

protected void addPlusMinusImageCommon(StringBuffer tableString, String plusMinusLink, String img, String imgKey)
    {
		  // The anchor is opened and closed under the same condition, so the tags stay balanced.
		  if (plusMinusLink != null && isFolderExpandCollapseEnabled())
		  {
           		tableString.append(START_ANCHOR_HREF);
			tableString.append(plusMinusLink);
			tableString.append(QUOTE);
			tableString.append(END_TAG);
		  }

      		tableString.append(START_IMG);

		    if (img != null)
            {
                if (isUsePlusMinus())
                {
          		tableString.append(getImageLocation());
          		tableString.append(img);
                }
                else
                {
                tableString.append(ComponentPropertyManager.getInstance(getRequest()).getImageURI("Blank", imageLocation));
                }
            }
			else if(imgKey != null) {
				// If plusMinus is not enabled, always use the "Blank" image;
				// If plusMinus lines are not enabled, use the "_No_Lines" image variant

				if(!isUsePlusMinus()) {
					// A plus/minus key image becomes Blank when plus/minus is off. When lines are
					// off it becomes a no-lines variant picked by whether the key contains
					// "Minus".
					imgKey = "Blank";
				}
				else if(!isUsePlusMinusLines()) {
					imgKey = imgKey.indexOf("Minus") >= 0 ? "Minus_No_Lines" : "Plus_No_Lines";
				}

				String imageURI = ComponentPropertyManager.getInstance(getRequest()).getImageURI(imgKey, imageLocation);
				tableString.append(imageURI);
			}
            tableString.append(QUOTE+" border=\"0\" width=\"16\" height=\"22\">");

			// if linking to expand or collapse then close the anchor
          if (plusMinusLink != null && isFolderExpandCollapseEnabled())
		{
			 tableString.append(END_ANCHOR);
		}

          tableString.append(END_DATA);
          tableString.append("\n");
    }


	public void setFormObject(Form form)
	{
    	formObject = form;
	}

	public Form getFormObject()
	{
    	// The default form is created lazily and cached, so its action is taken from the first
    	// request and response seen.
    	if(formObject == null) {
	    	formObject = getDefaultFormObject();
    	}
	return formObject;
	}

	public Form getDefaultFormObject()
	{
		Form f = new Form(this.getId() + "_Form");
	    String action = "";
		HttpServletRequest request = getRequest();
	    if(request != null) {
			f.setRequest(request);
			action = request.getRequestURI();
		}
		HttpServletResponse response = getResponse();
		if(response != null) {
        	// The URL is encoded through the response so session tracking still works when cookies
        	// are off.
        	action = response.encodeURL(action);
        }
        f.setAction(action);
        return f;
	}

    /**
     * Returns the additional parameters written as hidden fields in the form
     * of the tree.
     * @sas.method
     * @sas.default
     * Blank
     *
     * @return The name/value pairs of the additional parameters.
     */
	public HashMap getAdditionalParameters()
	{
		return additionalParameters;
	}

	public void setAdditionalParameters(HashMap map)
	{
		additionalParameters = map;
	}

	/**
	 * The map is created on first use. A repeated name replaces the earlier value.
	 */
	public void setAdditionalParameter(String name, String val)
	{
		if (additionalParameters == null)
		{
			additionalParameters = new HashMap(5);
		}
		additionalParameters.put(name, val);
	}

	/**
	* @sas.accessor
	*/
	public boolean isFormEnabled()
	{
		return formEnabled;
	}

	/**
	* @sas.accessor
	*/
	public void setFormEnabled(boolean enabled)
	{
		formEnabled = enabled;
	}

  /**
   * Set JavaScript Tree type
   * 
	 * @sas.accessor
	 * @param value
	 */
	@SASScope
	public void setJSType(String value)
	{
		JSType = value;
	}

  /**
   * Get JavaScript Tree type
   * 
	 * @sas.accessor
   */
	@SASScope
	public String getJSTreeType()
	{
		return JSType;
	}

    /**
     * Whether execution of the generated JavaScript is delayed.
     * @sas.ifrole alldevices
     * @sas.method
     * @sas.default
     * False
     */
	public boolean isDelayExecutionEnabled()
	{
		return delayExecutionEnabled;
	}

	public void setDelayExecutionEnabled(boolean enabled)
	{
		this.delayExecutionEnabled = enabled;
	}

    /**
     * Whether the nodes are rendered with div and span tags instead of tables.
     * @sas.method
     * @sas.default
     * False
     */
	public boolean isRenderUsingDivs()
	{
		return renderUsingDivs;
	}

    public void setRenderUsingDivs(boolean enabled)
    {
		this.renderUsingDivs = enabled;
    }

    private Map componentStyleMap;
    private static final HashMap defaultStyleMap = new HashMap();

    public Map getStyleMap() {
        return componentStyleMap;
    }

    /**
     * This is synchronized and checks for an empty map, so the shared default map is filled
     * exactly once across all instances and threads. It must run before the component map is
     * created, because that map falls back to it.
     */
    private synchronized static void setupDefaultStyleMap() {

        if (defaultStyleMap.size() == 0) {
            // Instantiate all the default style info's
            ImmutableStyleInfo treeTextStyle = new ImmutableStyleInfo("treeText");
            ImmutableStyleInfo treeSelectedStyle = new ImmutableStyleInfo("treeSelected");
            ImmutableStyleInfo treeDisabledStyle = new ImmutableStyleInfo("treeDisabled");
            ImmutableStyleInfo treeDescriptionStyle = new ImmutableStyleInfo("treeDescription");
            ImmutableStyleInfo treeImageStyle = new ImmutableStyleInfo("treeImage");
            ImmutableStyleInfo treePaneStyle = new ImmutableStyleInfo("treePane");

            // An empty style info means the table has no default class.
            ImmutableStyleInfo treeTableStyle = new ImmutableStyleInfo();

            ImmutableStyleInfo trvFloatStyle = new ImmutableStyleInfo("trvfl");
            ImmutableStyleInfo trvBackgroundImageStyle = new ImmutableStyleInfo("trvb");
            ImmutableStyleInfo trvBackgroundImageStyle1 = new ImmutableStyleInfo("trvg");
            ImmutableStyleInfo trvCursorHandStyle = new ImmutableStyleInfo("trvc");

            ImmutableStyleInfo treeImageSpaceStyle = new ImmutableStyleInfo("treeImageSpace");
            ImmutableStyleInfo treeDivImageSpaceStyle = new ImmutableStyleInfo("treeDivImageSpace");

            // Assign the default style info's

            defaultStyleMap.put("TREEVIEW_TEXT", treeTextStyle);
            defaultStyleMap.put("TREEVIEW_SELECTED", treeSelectedStyle);
            defaultStyleMap.put("TREEVIEW_DISABLED", treeDisabledStyle);

            defaultStyleMap.put("TREEVIEW_DESCRIPTION", treeDescriptionStyle);
            defaultStyleMap.put("TREEVIEW_IMAGE", treeImageStyle);
            defaultStyleMap.put("TREEVIEW_PANE", treePaneStyle);
            defaultStyleMap.put("TREEVIEW_TABLE", treeTableStyle);

            defaultStyleMap.put("TREEVIEW_FLOAT", trvFloatStyle);
            defaultStyleMap.put("TREEVIEW_BACKGROUND_IMAGE", trvBackgroundImageStyle);
            defaultStyleMap.put("TREEVIEW_BACKGROUND_IMAGE1", trvBackgroundImageStyle1);
            defaultStyleMap.put("TREEVIEW_CURSOR_HAND", trvCursorHandStyle);
            defaultStyleMap.put("TREEVIEW_IMAGE_SPACE", treeImageSpaceStyle);
            defaultStyleMap.put("TREEVIEW_DIV_IMAGE_SPACE", treeDivImageSpaceStyle);
        }
    }

	/**
	 * @SAS
	 * Expands or collapses a node of the tree stored in the session under the
	 * name given by the "treename" request parameter.
	 */
	@SASScope
	public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response)
	throws IOException {
		String treename = request.getParameter("treename");
		// The tree is looked up in the session under the name from the request. A missing entry is
		// only logged, not thrown.
		TreeView tv = (TreeView)request.getSession().getAttribute(treename);
		if (tv != null)
		{
			tv.getNodeAndExpandCollapse(request, response);
		}
		else
		{
			CommonLoggerInterface log = LoggerRepository.getLogger(TreeView.class.getPackage().getName(), null);
			log.error(RB.getStringResource(RB_KEY, "nullTreeParameter.txt", request.getLocale()), new NullPointerException(RB.getStringResource(RB_KEY, "nullTreeParameter.txt", request.getLocale())));
		}
	}

	/**
	 * @SAS Expands or collapses a node of the given tree.
	 */
    @SASScope
    public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response, TreeView tree) throws IOException {
		String charset = BaseUtil.getOutputCharacterEncoding(request);
		// The content type is set before the null check, so it is set even when the call then
		// throws.
		response.setContentType("text/html; charset=" + charset);
        if (tree != null) {
            tree.getNodeAndExpandCollapse(request,response);
        }
        else {
			throw new NullPointerException(RB.getStringResource(RB_KEY, "nullTreeParameter.txt", request.getLocale()));
		}
    }

	/**
	 * @SAS
	 */
	@SASScope
	public void getNodeAndExpandCollapse(HttpServletRequest request, HttpServletResponse response)
	throws IOException
	{
		TreeExpandAction action = new TreeExpandAction(this);

		// The expand action is told which remote scripting transport the client used.
		if (getRemoteScripting() == IFRAME) {
			action.setUseIFrame(true);
		}
		else {
			action.setUseIFrame(false);
		}

		action.expand(request, response);
	}

   /**
    * Locates a node in the model.
    * @sas.method
    * @param name The name of the node you want to locate.
    * @param node The node where the search starts.
    * @return A TreeNode object.
    */
   @SASScope
   public static TreeNodeInterface findNode(String name, TreeNodeInterface node)
   {
      // This is a depth-first search over all children, which loads every lazily adapted child. It
      // returns the first match, or null.
      if (name.equals(node.getName()))
      {
         return node;
      }
      for (int i = 0; i < node.getChildCount(); i++)
      {
	TreeNodeInterface child = findNode(name, (TreeNodeInterface)node.getChildAt(i));
         if(child != null) {
            return child;
         }
      }
      return null;
   }

   HashMap nodeMap;

   @SASScope
   public TreeNodeInterface findNode(String name)
   {
    // The node cache is filled elsewhere. A null cache, which clearNodeCache and setModel(null)
    // can produce, makes every lookup return null.
    if(nodeMap == null) {
        return null;
    }
    return (TreeNodeInterface)nodeMap.get(name);
   }

   /**
    * @sas.method
    * Clears the nodeCache.
    */
   @SASScope
   public void clearNodeCache()
   {
	   nodeMap = null;
   }

	private Form rsForm;

	/**
	 * @SAS
	 */
	@SASScope
	public Form getRemoteScriptForm()
	{
		// The remote script form is built once with empty parameters, which are filled in on the
		// client.
		if (rsForm == null)
		{
			TreeViewFull.RemoteScriptForm f = new TreeViewFull.RemoteScriptForm(this);
			f.addParm("treename", "");
			f.addParm("childrenOf", "");
			f.addParm("nodeState", "");
			rsForm = f;
		}
		return rsForm;
	}

	/**
	 * @SAS
	 */
	@SASScope
	public void setRemoteScriptForm(Form rsForm)
	{
		this.rsForm = rsForm;
	}

	/** @SAS
	 */
    @SASScope
    public TreeNodeInterface[] getSelectedNodes(HttpServletRequest request)
    {
        // Checkbox values are posted under the component id, one per checked node. There is one
        // result slot per value, and a slot may be null.
        String[] vals = request.getParameterValues(getId());
        if (vals == null) {
            return new TreeNodeInterface[0];
        }
        TreeNodeInterface[] ret = new TreeNodeInterface[vals.length];
        for (int i = 0; i < vals.length; i++) {
            ret[i] = findExpandedNode(vals[i], getRoot());
        }
        return ret;
    }

  /**
   * This searches only through expanded nodes, so a checked node under a collapsed parent yields
   * null in the selection array.
   */
  private TreeNodeInterface findExpandedNode(String name, TreeNodeInterface node)
  {
     if (node.getName().equals(name))
        return node;
	 if(node.isExpanded()) {
		 for(int ci = 0; ci < node.getChildCount(); ci++) {
			 TreeNodeInterface found = findExpandedNode(name, (TreeNodeInterface)node.getChildAt(ci));
			if(found != null)
				return found;
		 }
	 }
     return null;
  }

    @SASScope
    public static class DefaultTreeNodeTransform implements TreeNodeTransform {
        public void transform(TreeNodeInterface node, Object obj) {
            node.setText(obj.toString());
        }
    }

	@SASScope
	public static class TreeNodeAdaptor extends TreeNode {
		Object node;
		TreeModel model;
		TreeNode[] newchildren;
        TreeNodeTransform transform;

        public TreeNodeAdaptor(TreeModel model, Object node) {
            this(model, node, new DefaultTreeNodeTransform());
        }

        public TreeNodeAdaptor(TreeModel model, Object node, TreeNodeTransform transform) {
            this(model, node, Util.getName("TREEVIEW"), transform);
        }

		public TreeNodeAdaptor(TreeModel model, Object node, String name, TreeNodeTransform transform) {
			super(name, "");
			this.node = node;
			this.model = model;
            this.transform = transform;
			// Children are created lazily, so the cache is sized from the model's count when the
			// adaptor is built. If the model later gains children, getChildAt grows the cache to
			// the new count.
			newchildren = new TreeNode[model.getChildCount(node)];
			transform();
		}

        void transform() {
            transform.transform(this, node);
        }

		/**
		 * Child i is adapted on first access and cached, so repeated calls return the same node
		 * with its own expansion state. Child names are built from the parent name plus the index,
		 * such as "T_nodes_0_2".
		 */
		public javax.swing.tree.TreeNode getChildAt(int i) {
			if(i >= newchildren.length && i < getChildCount()) {
				TreeNode[] grown = new TreeNode[getChildCount()];
				System.arraycopy(newchildren, 0, grown, 0, newchildren.length);
				newchildren = grown;
			}
			if(newchildren[i] == null) {
				Object child = model.getChild(node, i);
				if(! (child instanceof TreeNodeInterface))
					child = new TreeNodeAdaptor(model, child, getName()+"_"+i, transform);

				newchildren[i] = (TreeNode)child;
				newchildren[i].setParent(this);
			}
			return newchildren[i];
		}

		public int getChildCount() {
			return model.getChildCount(node);
		}

		public void collapse() {
			setExpanded(false);
			// Only children already loaded are collapsed; children never loaded keep their default
			// state.
			for(int i = 0; i < newchildren.length; i++) {
				TreeNodeAdaptor tna = (TreeNodeAdaptor)newchildren[i];
				if(tna != null)
					tna.collapse();
			}
		}

		public TreeNode getNode(TreePath path) {
			TreeNodeAdaptor node = this;
			for(int i = 1; i < path.getPathCount(); i++) {
				// Each step resolves the path element's index in the model, then loads that child.
				// The path's first element is this node's own, so the walk starts below it.
				node = (TreeNodeAdaptor)node.getChildAt(model.getIndexOfChild(node.node, path.getPath()[i]));
			}
			return node;
		}

		public boolean isLeaf() {
			return model.isLeaf(node);
		}

		/**
		 * Returns the cached child or null without creating it.
		 */
		public javax.swing.tree.TreeNode getChildNoLoad(int i) {
			return newchildren[i];
		}

		public Object getSourceNode() {
			return node;
		}
	}

    @SASScope
    public TreeNodeTransform transform = new DefaultTreeNodeTransform();

    @SASScope
    public interface TreeNodeTransform {
        public void transform(TreeNodeInterface node, Object obj);
    }

    public TreeNodeTransform getTransform() {
        return transform;
    }

    public void setTransform(TreeNodeTransform transform) {
        this.transform = transform;
    }

    /**
     * Sorts recursively. The lastNode flags are cleared first because the order changes; the next
     * render marks the new last child. Every child must be a DefaultMutableTreeNode, or the cast
     * below fails.
     */
    public static void sort(MutableTreeNode node, Comparator comparator) {

        Object[] children = new Object[node.getChildCount()];
        int nodecnt = node.getChildCount();
        for(int i = 0; i < nodecnt; i++) {
            children[i] = node.getChildAt(i);
                if(children[i] instanceof TreeNodeInterface) {
                    ((TreeNodeInterface)children[i]).setLastNode(false);
                }
        }

        Arrays.sort(children, comparator);
		
        // Children are removed and reinserted in sorted order because MutableTreeNode has no
        // reorder operation.
        removeAllChildren(node);
        for(int i = 0; i < children.length; i++) {
            DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)children[i];
            node.insert(mutableNode, i);
            sort(mutableNode, comparator);
        }
    }

    private static void removeAllChildren(MutableTreeNode node) {
        // Children are removed from the end so the remaining indices stay valid.
        for(int i = node.getChildCount()-1; i >= 0; i--) {
            node.remove(i);
        }
    }

	/**
	 * @sas.accessor
	 */
	@SASScope
	public void setRemoteScripting(int remote_script_state)
	{
		this.remote_script_state = remote_script_state;
	}

	/**
	 * @sas.accessor
	 */
	@SASScope
	public int getRemoteScripting()
	{
		return remote_script_state;
	}

	/**
	 * A tree-specific image name that differs from the default map wins and is resolved against
	 * the node's image location. Otherwise the web image key is looked up through the property
	 * manager.
	 */
	private String getImageURI(String treeImageKey, String webImageKey, TreeNodeInterface node) {
		String nonDefaultImageName = getNonDefaultImageName(treeImageKey);
		if(nonDefaultImageName != null) {
			return buildImageURI(node, nonDefaultImageName);
		}
		String overrideImageLocation = (node != null && node.getImageLocation() != null) ? node.getImageLocation() : imageLocation;
		return ComponentPropertyManager.getInstance(getRequest()).getImageURI(webImageKey, overrideImageLocation);
	}

	@SASScope
	String getNonDefaultImageName(String treeImageKey) {
		String imageName = (String)getImageMap().get(treeImageKey);

		if(imageName == null)
			return null;

		// An entry equal to its default counts as no override.
		if(imageName.equals(defaultImageMap.get(treeImageKey)))
			return null;

		return imageName;
	}

	static
	{
		// The alias lets include handling find the tree's scripts under the "TREEVIEW" key.
		JavaScriptIncludeHandler.addAlias(TreeView.class, "TREEVIEW");
	}
}
