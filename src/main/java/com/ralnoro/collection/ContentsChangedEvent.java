package com.ralnoro.collection;

import java.util.EventObject;

/**
 * Tells listeners that the contents of its source have changed.
 */
public class ContentsChangedEvent extends EventObject {

    /**
     * The source is the object whose contents changed. EventObject rejects a null source.
     */
    public ContentsChangedEvent(Object source) {
        super(source);
    }
}
