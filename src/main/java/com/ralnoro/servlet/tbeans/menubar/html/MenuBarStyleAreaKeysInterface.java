package com.ralnoro.servlet.tbeans.menubar.html;

/**
 * Marks a component styled by the menu bar style areas: MENUBAR, MENU, MENU_LINK, MENU_DIVIDER and
 * the MENU_ITEM areas, each with its _DISABLED variant where it has one.
 */
public interface MenuBarStyleAreaKeysInterface {
}
