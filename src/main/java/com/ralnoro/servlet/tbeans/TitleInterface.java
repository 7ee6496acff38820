package com.ralnoro.servlet.tbeans;

/**
 * A component with a title, shown as its tool tip.
 */
public interface TitleInterface
  {
    /**
     * The title is shown as the component's tool tip.
     */
    void setTitle(String title);
  }
