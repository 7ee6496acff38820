package com.ralnoro.servlet.tbeans;

/**
 * A component that links to a URL.
 */
public interface URLInterface
  {
    /**
     * The URL is the address the component links to.
     */
    void setURL(String url);
  }
