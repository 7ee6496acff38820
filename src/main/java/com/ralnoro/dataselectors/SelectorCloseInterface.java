package com.ralnoro.dataselectors;

/**
 * A selector that releases what it holds (session entries, stored commands) when it is closed.
 */
public interface SelectorCloseInterface {

    /**
     * Call this when the selector is done, so that it gives up its session entries and stored
     * commands.
     */
    void close();
}
