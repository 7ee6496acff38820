/*
 * Constants naming styles for labels, choices, text entries, italic radio labels and fieldset
 * legends, plus two spacer styles: one between selector rows, one between components.
 */
package com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html;

/**
 * The keys of the style map of the time-based filter selector panel.
 */
public interface OLAPTimeBasedFilterSelectorStyleKeysInterface {
    /**
     * Each value equals its constant's name.
     */
    String OTFS_LABEL_STYLE = "OTFS_LABEL_STYLE";
    String OTFS_CHOICE_STYLE = "OTFS_CHOICE_STYLE";
    String OTFS_TEXT_ENTRY_STYLE = "OTFS_TEXT_ENTRY_STYLE";
    String OTFS_RADIO_LABEL_ITALIC_STYLE = "OTFS_RADIO_LABEL_ITALIC_STYLE";
    String OTFS_FIELDSET_LEGEND_STYLE = "OTFS_FIELDSET_LEGEND_STYLE";
    String OTFS_SELECTOR_ROW_SPACER_STYLE = "OTFS_SELECTOR_ROW_SPACER_STYLE";
    String OTFS_COMPONENT_SPACER_STYLE = "OTFS_COMPONENT_SPACER_STYLE";
}
