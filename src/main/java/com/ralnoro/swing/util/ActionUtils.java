package com.ralnoro.swing.util;

import java.util.Collections;
import java.util.Iterator;

/**
 * Helpers for walking action lists.
 */
public class ActionUtils {

    /**
     * Iterates over the entries of the list in order: actions, nested lists and separators. A
     * null list gives an empty iterator.
     */
    public static Iterator iterator(ActionList actions) {
        return actions == null ? Collections.EMPTY_LIST.iterator() : actions.getActions().iterator();
    }
}
