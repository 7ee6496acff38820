package com.ralnoro.servlet.tbeans.itemlistmanager;

/**
 * The keys of the predefined buttons of an item list manager and of the layout markers that can
 * go between buttons. Keys are compared by identity.
 */
public interface AbstractItemListManagerKeysInterface {

    /**
     * Each key is a plain Object that is equal only to itself, so nothing but these constants can
     * match a key.
     */
    Object BUTTON_ADD = new Object();
    Object BUTTON_DELETE = new Object();
    Object BUTTON_MOVE_UP = new Object();
    Object BUTTON_MOVE_DOWN = new Object();

    /** Fills the space left in the button group, pushing the buttons after it to the end. */
    Object BUTTON_SPACER = new Object();

    /** A divider image between buttons. */
    Object BUTTON_DIVIDER = new Object();

    /** A spacer that grows with the group. */
    Object BUTTON_EXPANDING_SPACER = new Object();
}
