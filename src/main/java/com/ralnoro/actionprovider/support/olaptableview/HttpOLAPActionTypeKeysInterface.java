package com.ralnoro.actionprovider.support.olaptableview;

/**
 * Marks a support of the OLAP table's action types: the navigation actions (EXPAND_ACTION,
 * COLLAPSE_ACTION, DRILL_DOWN_ACTION, DRILL_UP_ACTION), the labels of the title and header menus
 * (TITLE_LABEL_ACTION, HEADER_LABEL_ACTION, LAST_HEADER_LABEL_ACTION, MEASURE_LABEL_ACTION ...)
 * and the actions that open data selectors.
 */
public interface HttpOLAPActionTypeKeysInterface {
}
