/*
 * Holds a tree view node that keeps DefaultMutableTreeNode's parent, children and user object and
 * adds what a view writes for it: text, link URL and target, accessibility values, images with alt
 * text, styles, and expanded and last-child state. The constructor goes through setName, so a null
 * name is replaced by a name from Util.getName("TreeNode") when the node is made and on any later
 * rename. Every other setter assigns its field without checks. The style map is made once per node
 * and returned as is, so callers change it in place.
 */
package com.ralnoro.servlet.tbeans.models;

import com.ralnoro.util.Util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree view node held in a Swing tree: the children and user object are those of
 * DefaultMutableTreeNode. A node made without a name gets a generated one, since views find nodes
 * by name.
 */
public class TreeNode extends DefaultMutableTreeNode implements TreeNodeInterface
  {
    private String name;
    private String text;
    private String URL;
    private String target;
    private String title;
    private String accessKey;
    private String description;
    private String imageLocation;
    /**
     * Starts null, and unlike JavaScriptNode a null prefix passed to the setter stays null.
     */
    private String styleClassPrefix;
    private String defaultImage;
    private String defaultImageAltText;
    private String expandedImage;
    private String expandedImageAltText;
    private String disabledImage;
    private String disabledImageAltText;
    /**
     * Starts at -1, the value TreeNodeInterface gives for no tab index.
     */
    private int tabIndex = -1;
    /**
     * Nodes start enabled, while expanded and lastNode start false until set.
     */
    private boolean enabled = true;
    private boolean expanded;
    private boolean lastNode;
    /**
     * Final and made per node, so the map is never null and no two nodes share one.
     */
    private final Map styleMap = new HashMap();

    /**
     * Calls the setters rather than assigning fields so the null-name rule of setName holds here
     * too; text may stay null.
     */
    public TreeNode(String name, String text)
      {
        setName(name);
        setText(text);
      }

    public String getName() { return name; }
    /**
     * Only null is replaced; an empty name is kept as given.
     */
    public void setName(String name) { this.name = name == null ? Util.getName("TreeNode") : name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getURL() { return URL; }
    public void setURL(String url) { URL = url; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isLastNode() { return lastNode; }
    public void setLastNode(boolean lastNode) { this.lastNode = lastNode; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getTabIndex() { return tabIndex; }
    public void setTabIndex(int tabIndex) { this.tabIndex = tabIndex; }
    public String getAccessKey() { return accessKey; }
    public void setAccessKey(String accessKey) { this.accessKey = accessKey; }
    public String getImageLocation() { return imageLocation; }
    public void setImageLocation(String location) { imageLocation = location; }
    public String getStyleClassPrefix() { return styleClassPrefix; }
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix; }
    public String getDefaultImage() { return defaultImage; }
    public void setDefaultImage(String image) { defaultImage = image; }
    public String getDefaultImageAltText() { return defaultImageAltText; }
    public void setDefaultImageAltText(String text) { defaultImageAltText = text; }
    public String getExpandedImage() { return expandedImage; }
    public void setExpandedImage(String image) { expandedImage = image; }
    public String getExpandedImageAltText() { return expandedImageAltText; }
    public void setExpandedImageAltText(String text) { expandedImageAltText = text; }
    public String getDisabledImage() { return disabledImage; }
    public void setDisabledImage(String image) { disabledImage = image; }
    public String getDisabledImageAltText() { return disabledImageAltText; }
    public void setDisabledImageAltText(String text) { disabledImageAltText = text; }

    /** The node's own styles by style key, taking precedence over the view's. */
    public Map getStyleMap() { return styleMap; }
  }
