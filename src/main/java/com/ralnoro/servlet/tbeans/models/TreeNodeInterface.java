package com.ralnoro.servlet.tbeans.models;

import com.ralnoro.servlet.tbeans.ComplexStyleInterface;

import javax.swing.tree.MutableTreeNode;

/**
 * A node of a tree view: a Swing tree node that also carries what the view writes for it, its
 * description, link target and accessibility attributes, its own images (file names under its
 * image location, or the view's) and styles, and its expanded and last-child state.
 */
public interface TreeNodeInterface extends NodeInterface, MutableTreeNode, ComplexStyleInterface
  {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** True when the node is the last child of its parent, so its connector lines end there. */
    boolean isLastNode();

    void setLastNode(boolean lastNode);

    String getDescription();

    String getTarget();

    String getTitle();

    /** The tab index, or -1 for none. */
    int getTabIndex();

    String getAccessKey();

    /**
     * The location of the node's image files; when it is null, the view's location applies.
     */
    String getImageLocation();

    String getStyleClassPrefix();

    /**
     * A file name under the image location.
     */
    String getDefaultImage();

    String getDefaultImageAltText();

    String getExpandedImage();

    String getExpandedImageAltText();

    String getDisabledImage();

    /**
     * Alt text for the disabled image.
     */
    String getDisabledImageAltText();
  }
