package com.ralnoro.servlet.tbeans;

/**
 * A component that places its image beside its label at a position.
 */
public interface ImagePositionInterface
  {
    /**
     * Called with where the image sits relative to the label.
     */
    void setImagePosition(int imagePosition);
  }
