package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

/**
 * The keys of the components of the data item selector panel and its dual tree selector, as
 * their templates name them.
 */
public interface DataItemSelectorPanelKeysInterface {
    /**
     * Each value equals its name, the key the templates use; changing a value breaks every
     * template that names it.
     */
    String DUALTREE_SELECTOR = "DUALTREE_SELECTOR";
    String MESSAGE_TEXTENTRY = "MESSAGE_TEXTENTRY";
    String QUERYTYPE_LABEL = "QUERYTYPE_LABEL";
    String QUERYTYPE_RADIO = "QUERYTYPE_RADIO";
    String DATASELECTION_LABEL = "DATASELECTION_LABEL";
    String ASSIGNTO_LABEL = "ASSIGNTO_LABEL";
    String MOVE_ITEM_BUTTON = "MOVE_ITEM_BUTTON";
    String RIGHT_ARROW_MENUBAR = "RIGHT_ARROW_MENUBAR";
}
