package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.models.NodeInterface;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.MapWithDefaults;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.tree.TreeModel;

/**
 * Base of the tree views: the Swing tree model shown, how its nodes are loaded, expanded, linked
 * and selected, the images drawn for them and the page script functions called on their events.
 * The selection mode is a set of bits: 1 lets nodes be selected, 2 lets several be selected and 4
 * adds a check box to each selectable node; 0 turns selection off.
 */
@SASScope("ALL")
public abstract class BaseTreeView extends BaseTransformation
{
    /**
     * The tree images by image map key. Each default is the theme image key drawn for that part
     * of the tree; a different value put in a view's image map is an image file under its image
     * location.
     */
    protected static final Map defaultImageMap;

    /**
     * Built once and wrapped unmodifiable, so a view that puts into its own image map never
     * changes the defaults other views fall back to.
     */
    static
    {
        String keys[][] = {
            {"VERTICAL_LINE", "Vert_Line"}, {"NODE", "Node"}, {"LAST_NODE", "Last_Node"}, {"FIRST_NODE", "First_Node"},
            {"PLUS_NODE", "Plus_Node"}, {"PLUS_LAST_NODE", "Plus_Last_Node"}, {"PLUS_ONLY_NODE", "Only_Node_Plus"},
            {"MISSING_ROOT_PLUS_NODE", "Missing_Root_Plus_Node"}, {"MINUS_NODE", "Minus_Node"},
            {"MINUS_LAST_NODE", "Minus_Last_Node"}, {"MINUS_ONLY_NODE", "Only_Node_Minus"},
            {"MISSING_ROOT_MINUS_NODE", "Missing_Root_Minus_Node"}, {"OPEN_FOLDER", "Folder_Open"},
            {"CLOSED_FOLDER", "Folder_Closed"}, {"DISABLED_FOLDER", "Folder_Disabled"}, {"LEAF_ICON", "Tree_View_Leaf_Node"}};
        Map map = new HashMap();
        for (int i = 0; i < keys.length; i++)
        {
            map.put(keys[i][0], keys[i][1]);
        }
        defaultImageMap = Collections.unmodifiableMap(map);
    }

    /** The URL folder of the images, or null for the web application's image location. */
    protected String imageLocation;

    /**
     * Starts over defaultImageMap; a key put here hides the default only for this view.
     */
    private final Map imageMap = new MapWithDefaults(defaultImageMap);
    private TreeModel model;
    private int expansionLevel;
    // Below -1 means no initial expansion level; -1 expands the whole tree.
    private int initialExpansionLevel = -2;
    private int nodeLoading;
    private int lineStyle;
    private int selectionMode;
    private boolean usingURLLinks;
    private boolean usePlusMinus;
    private boolean usePlusMinusLines;
    private boolean imageVisible;
    private boolean rootNodeVisible = true;
    private boolean autoChildrenVerify;
    private boolean folderExpandCollapseEnabled = true;
    private boolean onlyLeavesSelectable;
    private String styleClassPrefix = "";
    private String target;
    private String selectedNode;
    private DefaultListModel selectedNodes;
    private String selectNodeFunctionName;
    private String preSelectNodeFunctionName;
    private String postSelectNodeFunctionName;
    private String deselectNodeFunctionName;
    private String preExpandNodeFunctionName;
    private String postExpandNodeFunctionName;
    private String nodeRendererFunctionName;

    /** The styles of the view by style key. */
    public abstract Map getStyleMap();

    public TreeModel getModel() { return model; }
    public void setModel(TreeModel model) { this.model = model; }

    /** The image map: its keys are those of defaultImageMap, which it falls back to. */
    public Map getImageMap() { return imageMap; }

    /** The image folder set, or the web application's image location when none is set. */
    public String getImageLocation()
    {
        // The folder is looked up on every call and not cached, so when no folder is set the
        // request must already be set.
        return imageLocation != null ? imageLocation : ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
    }

    public void setImageLocation(String location) { imageLocation = location; }

    public int getExpansionLevel() { return expansionLevel; }
    public void setExpansionLevel(int level) { expansionLevel = level; }
    /** The depth to which the tree is expanded when first written: 0 the root only, -1 all. */
    public int getInitialExpansionLevel() { return initialExpansionLevel; }
    public void setInitialExpansionLevel(int level) { initialExpansionLevel = level; }
    public int getNodeLoading() { return nodeLoading; }
    public void setNodeLoading(int loading) { nodeLoading = loading; }
    public int getLineStyle() { return lineStyle; }
    public void setLineStyle(int style) { lineStyle = style; }
    public int getSelectionMode() { return selectionMode; }
    public void setSelectionMode(int mode) { selectionMode = mode; }
    /**
     * Bit 1 alone decides whether selection shows. For example, mode 5 (1 + 4) is selection with
     * check boxes, while mode 4 alone reports check boxes but no visible selection.
     */
    public boolean isNodeSelectionVisible() { return (selectionMode & 1) != 0; }
    public boolean isCheckboxSelectionMode() { return (selectionMode & 4) != 0; }
    public boolean isOnlyLeavesSelectable() { return onlyLeavesSelectable; }
    public void setOnlyLeavesSelectable(boolean only) { onlyLeavesSelectable = only; }
    public boolean isUsingURLLinks() { return usingURLLinks; }
    public void setUsingURLLinks(boolean links) { usingURLLinks = links; }
    public boolean isUsePlusMinus() { return usePlusMinus; }
    public void setUsePlusMinus(boolean use) { usePlusMinus = use; }
    public boolean isUsePlusMinusLines() { return usePlusMinusLines; }
    public void setUsePlusMinusLines(boolean use) { usePlusMinusLines = use; }
    public boolean isImageVisible() { return imageVisible; }
    public void setImageVisible(boolean visible) { imageVisible = visible; }
    public boolean isRootNodeVisible() { return rootNodeVisible; }
    public void setRootNodeVisible(boolean visible) { rootNodeVisible = visible; }
    /** True when only nodes with children get expansion links; false treats every node as a folder. */
    public boolean isAutoChildrenVerify() { return autoChildrenVerify; }
    public void setAutoChildrenVerify(boolean verify) { autoChildrenVerify = verify; }
    public boolean isFolderExpandCollapseEnabled() { return folderExpandCollapseEnabled; }
    public void setFolderExpandCollapseEnabled(boolean enabled) { folderExpandCollapseEnabled = enabled; }
    public String getStyleClassPrefix() { return styleClassPrefix; }
    /**
     * Null becomes the empty string, so getNodeCellStyle never joins the text "null" to a class.
     */
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix == null ? "" : prefix; }
    /** The window node links open in when the node names none. */
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    /** The name of the selected node. */
    public String getSelectedNode() { return selectedNode; }
    public void setSelectedNode(String name) { selectedNode = name; }
    /** The nodes selected when the tree is written, in multiple selection. */
    public DefaultListModel getSelectedNodes() { return selectedNodes; }
    public void setSelectedNodes(DefaultListModel nodes) { selectedNodes = nodes; }

    public String getSelectNodeFunctionName() { return selectNodeFunctionName; }
    public void setSelectNodeFunctionName(String name) { selectNodeFunctionName = name; }
    public String getPreSelectNodeFunctionName() { return preSelectNodeFunctionName; }
    public void setPreSelectNodeFunctionName(String name) { preSelectNodeFunctionName = name; }
    public String getPostSelectNodeFunctionName() { return postSelectNodeFunctionName; }
    public void setPostSelectNodeFunctionName(String name) { postSelectNodeFunctionName = name; }
    public String getDeselectNodeFunctionName() { return deselectNodeFunctionName; }
    public void setDeselectNodeFunctionName(String name) { deselectNodeFunctionName = name; }
    public String getPreExpandNodeFunctionName() { return preExpandNodeFunctionName; }
    public void setPreExpandNodeFunctionName(String name) { preExpandNodeFunctionName = name; }
    public String getPostExpandNodeFunctionName() { return postExpandNodeFunctionName; }
    public void setPostExpandNodeFunctionName(String name) { postExpandNodeFunctionName = name; }
    public String getNodeRendererFunctionName() { return nodeRendererFunctionName; }
    public void setNodeRendererFunctionName(String name) { nodeRendererFunctionName = name; }

    /**
     * The style class of a node's text cell, with the style class prefix: the disabled style for
     * a disabled node, the selected style for the selected node, the text style otherwise. A node
     * with its own style for the key overrides the view's.
     */
    public String getNodeCellStyle(NodeInterface node)
    {
        // Disabled wins over selected. Names compare ignoring case, and a null selectedNode never
        // matches because equalsIgnoreCase(null) is false.
        String key = !node.isEnabled() ? "TREEVIEW_DISABLED"
            : node.getName() != null && node.getName().equalsIgnoreCase(selectedNode) ? "TREEVIEW_SELECTED" : "TREEVIEW_TEXT";
        StyleInfo si = null;
        // A node that styles itself is asked first; a key missing there falls through to the
        // view's map.
        if (node instanceof ComplexStyleInterface)
        {
            // Values must be StyleInfo; any other type throws ClassCastException here.
            si = (StyleInfo)((ComplexStyleInterface)node).getStyleMap().get(key);
        }
        if (si == null)
        {
            si = (StyleInfo)getStyleMap().get(key);
        }
        // No style or no class gives the empty string, without the prefix. For example, prefix
        // "app" and class "treeText" give "apptreeText".
        return si == null || si.getClassid() == null ? "" : styleClassPrefix + si.getClassid();
    }
}
