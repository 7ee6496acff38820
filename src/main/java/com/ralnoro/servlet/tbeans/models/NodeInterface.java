package com.ralnoro.servlet.tbeans.models;

/**
 * A node a view writes: its unique name, the text shown, the URL it links to and whether it can
 * be used.
 */
public interface NodeInterface
  {
    /**
     * Unique among the nodes a view writes, since views find nodes by name.
     */
    String getName();

    void setName(String name);

    String getText();

    void setText(String text);

    String getURL();

    void setURL(String url);

    boolean isEnabled();

    void setEnabled(boolean enabled);
  }
