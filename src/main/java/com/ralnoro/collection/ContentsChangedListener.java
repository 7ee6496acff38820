/*
 * Listener interface for ContentsChangedEvents sent when a source's contents change.
 */
package com.ralnoro.collection;

import java.util.EventListener;

/**
 * Receives ContentsChangedEvents.
 */
public interface ContentsChangedListener extends EventListener {

    void contentsChanged(ContentsChangedEvent event);
}
