package com.ralnoro.servlet.tbeans.models;

import java.util.Map;

/**
 * An item the page builds as a script node, with its images, wrapping and styles.
 */
public interface JavaScriptNodeInterface extends ItemInterface
  {
    /**
     * The image shown for the node.
     */
    void setImage(String image);
    void setDisabledImage(String image);
    void setNoWrap(boolean noWrap);
    /**
     * Styles by style key, filled by callers.
     */
    Map getStyleMap();
  }
