package com.ralnoro.servlet.tbeans;

/**
 * A component that shows an image given by theme image key.
 */
public interface ImageKeyInterface
  {
    /**
     * Takes a theme image key, while setImage takes a file name.
     */
    void setImageKey(String imageKey);
  }
