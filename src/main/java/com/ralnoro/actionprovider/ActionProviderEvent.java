package com.ralnoro.actionprovider;

import com.ralnoro.collection.ContentsChangedEvent;

import java.util.Map;

/**
 * Sent by the provider after it has run a command: the source is the model the command worked on
 * (its "model" attribute) or else the command, and the event info holds the command's attributes,
 * the request and the response.
 */
public class ActionProviderEvent extends ContentsChangedEvent {

    private final Map eventInfo;

    /**
     * The map is kept as passed, not copied; later changes to it show through getEventInfo.
     */
    public ActionProviderEvent(Object source, Map eventInfo) {
        super(source);
        this.eventInfo = eventInfo;
    }

    public Map getEventInfo() {
        return eventInfo;
    }
}
