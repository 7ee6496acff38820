package com.ralnoro.swing.util;

import java.util.List;

/**
 * An action that stands for a list of actions, such as a submenu: its entries are actions, nested
 * lists and separators.
 */
public interface ActionList extends Action {

    /**
     * The entries in the order shown: actions, nested lists and separators.
     */
    List getActions();
}
