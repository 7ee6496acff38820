/*
 * Holds the string keys for the exception highlighting selector. Interface fields are implicitly
 * public static final, so every class that implements or imports this interface reads the same
 * constants.
 */
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.codepolicy.SASScope;

/**
 * Keys used by the Selector of Exception Highlighting Rules.
 */
@SASScope("ALL")
public interface ExceptionHighlightingSelectorKeysInterface {
    /** Language keys. */
    String EXCEPTIONHIGHLIGHTINGSELECTOR = "EXCEPTIONHIGHLIGHTINGSSELECTOR";

    /**
     * These are compile-time constants, so their values are copied into the classes that use them.
     * Changing a value means recompiling those classes as well.
     */
    String EHS_RULES_LIST_LABEL = "EHS_RULES_LIST_LABEL";
    String EHS_RULES_LIST_EDITOR = "EHS_RULES_LIST_EDITOR";

    String EHS_CONTEXT_LABEL = "EHS_CONTEXT_LABEL";
    String EHS_PREVIEW_LABEL = "EHS_PREVIEW_LABEL";

    /**
     * Lookups go by value, not by field name. Two fields sharing one value would make their keys
     * collide, so any new key needs a value of its own.
     */
    String EHS_MEASURE_LABEL = "EHS_MEASURE_LABEL";
    String EHS_MEASURE_CHOICE = "EHS_MEASURE_CHOICE";

    String EHS_RULES_CHOICE = "EHS_RULES_CHOICE";
    String EHS_CONDITION_LABEL = "EHS_CONDITION_LABEL";
    String EHS_CONDITION_CHOICE = "EHS_CONDITION_CHOICE";
    String EHS_VALUE_LABEL = "EHS_VALUE_LABEL";
    String EHS_VALUE_COMBO = "EHS_VALUE_COMBO";
    String EHS_VALUE_TE = "EHS_VALUE_TE";
    String EHS_MIN_VALUE_LABEL = "EHS_MIN_VALUE_LABEL";
    String EHS_MIN_VALUE_COMBO = "EHS_MIN_VALUE_COMBO";
    String EHS_MAX_VALUE_LABEL = "EHS_MAX_VALUE_LABEL";
    String EHS_MAX_VALUE_COMBO = "EHS_MAX_VALUE_COMBO";
    String EHS_APPLY_TO_LABEL = "EHS_APPLY_TO_LABEL";
    String EHS_APPLY_TO_RADIO = "EHS_APPLY_TO_RADIO";
    String EHS_SELECT_LEVELS_BUTTON = "EHS_SELECT_LEVELS_BUTTON";
    String EHS_SELECT_VALUES_BUTTON = "EHS_SELECT_VALUES_BUTTON";
    String EHS_SELECT_LEVELS_RESET_BUTTON = "EHS_SELECT_LEVELS_RESET_BUTTON";
    String EHS_SELECT_VALUES_RESET_BUTTON = "EHS_SELECT_VALUES_RESET_BUTTON";

    /**
     * Renaming a field here but keeping its value leaves lookups by that value unchanged. Changing
     * the value changes what every user looks up.
     */
    String EHS_TAB_MENU = "EHS_TAB_MENU";
    String EHS_FILL_COLOR_LABEL = "EHS_FILL_COLOR_LABEL";

    String EHS_FONT_LABEL = "EHS_FONT_LABEL";
    String EHS_FONT_STYLE_LABEL = "EHS_FONT_STYLE_LABEL";
    String EHS_FONT_PICKER = "EHS_FONT_PICKER";

    String EHS_IMAGETEXT_CHECK = "EHS_IMAGETEXT_CHECK";
    String EHS_IMAGETEXT_ADD_LABEL = "EHS_IMAGETEXT_ADD_LABEL";
    String EHS_IMAGETEXT_ADD_RADIO = "EHS_IMAGETEXT_ADD_RADIO";
    String EHS_IMAGETEXT_POSITION_LABEL = "EHS_IMAGETEXT_POSITION_LABEL";
    String EHS_IMAGETEXT_POSITION_CHOICE = "EHS_IMAGETEXT_POSITION_CHOICE";
    String EHS_TEXT_LABEL = "EHS_TEXT_LABEL";
    String EHS_TEXT_INPUT = "EHS_TEXT_INPUT";
    String EHS_TEXT_FONT_LABEL = "EHS_TEXT_FONT_LABEL";
    String EHS_TEXT_FONT_PICKER = "EHS_TEXT_FONT_PICKER";
    String EHS_TEXT_FONT_STYLE_LABEL = "EHS_TEXT_FONT_STYLE_LABEL";

    String EHS_IMAGE_SELECTOR = "EHS_IMAGE_SELECTOR";
    String EHS_IMAGE_LABEL = "EHS_IMAGE_LABEL";

    /**
     * A new key can be added as another String field here. It needs no modifiers, since the
     * interface makes it a public constant.
     */
    String EHS_SELECT_LEVELS_LABEL = "EHS_SELECT_LEVELS_LABEL";
    String EHS_SELECT_LEVELS_TREE = "EHS_SELECT_LEVELS_TREE";
    String EHS_SELECT_VALUES_LABEL = "EHS_SELECT_VALUES_LABEL";
    String EHS_SELECT_VALUES_TREE = "EHS_SELECT_VALUES_TREE";
}
