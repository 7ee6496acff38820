/*
 * Constants grouping style keys by kind of control: a label, lists and a list editor, choice boxes
 * (plain, color, font size, font), a combo, radios, checks and a text entry.
 */
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

/**
 * The keys of the style map of the exception highlighting panels.
 */
public interface ExceptionHighlightingSelectorStyleKeysInterface {
    /**
     * Each value equals its constant's name, so the literal text serves as the same key.
     */
    String EHS_LABEL_STYLE = "EHS_LABEL_STYLE";
    String EHS_LIST_STYLE = "EHS_LIST_STYLE";
    String EHS_LIST_EDITOR_STYLE = "EHS_LIST_EDITOR_STYLE";
    String EHS_CHOICEBOX_STYLE = "EHS_CHOICEBOX_STYLE";
    String EHS_COLOR_CHOICEBOX_STYLE = "EHS_COLOR_CHOICEBOX_STYLE";
    String EHS_FONT_SIZE_CHOICEBOX_STYLE = "EHS_FONT_SIZE_CHOICEBOX_STYLE";
    String EHS_FONT_CHOICEBOX_STYLE = "EHS_FONT_CHOICEBOX_STYLE";
    String EHS_COMBO_STYLE = "EHS_COMBO_STYLE";
    String EHS_RADIO_STYLE = "EHS_RADIO_STYLE";
    String EHS_CHECK_STYLE = "EHS_CHECK_STYLE";
    String EHS_TEXT_ENTRY_STYLE = "EHS_TEXT_ENTRY_STYLE";
}
