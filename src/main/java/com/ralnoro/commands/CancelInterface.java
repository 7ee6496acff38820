package com.ralnoro.commands;

/**
 * A selector or panel that undoes the changes made since it was opened when its user cancels.
 */
public interface CancelInterface {

    /**
     * Puts back the state that held when the selector or panel was opened.
     */
    void cancel();
}
