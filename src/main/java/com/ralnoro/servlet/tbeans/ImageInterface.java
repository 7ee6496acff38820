package com.ralnoro.servlet.tbeans;

/**
 * A component that shows an image given by file name.
 */
public interface ImageInterface
  {
    /**
     * Takes a file name, while setImageKey takes a theme image key.
     */
    void setImage(String image);
  }
