package com.ralnoro.beans;

import java.beans.PropertyChangeListener;

/**
 * A bean that reports changes of its bound properties.
 */
public interface PropertyChangeSource
  {
    /**
     * A listener hears of changes to bound properties until it is removed again.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
  }
