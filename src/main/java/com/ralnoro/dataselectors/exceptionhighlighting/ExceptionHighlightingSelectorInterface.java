package com.ralnoro.dataselectors.exceptionhighlighting;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.TreeModel;

/**
 * The model of an exception highlighting selector: the rules a user defined for a table or
 * chart, and the choices the selector offers for new rules (measures, conditions, colors, fonts,
 * images and, for OLAP data, levels).
 */
public interface ExceptionHighlightingSelectorInterface
{
    /** The rules by id, each an ExceptionHighlightingRuleInterface, in the order they apply. */
    Map getRules();

    /** True for OLAP data, whose rules can be limited to levels; false for relational data. */
    boolean isOLAP();

    /** The data model the rules apply to. */
    Object getModel();

    /** The result items of the query (DataItems). */
    List getResultItems();

    /** Each result item (DataItem) mapped to Boolean.TRUE for a category, FALSE for a measure. */
    Map getResultItemMap();

    /** The measures a rule can test, result set id to label. */
    Map getMeasureNames();

    /** The conditions a rule can use (such as "GT"), key to label. */
    Map getSupportedConditions();

    /** The levels an OLAP rule can be limited to. */
    TreeModel getLevelTreeModel();

    /** The colors offered, as color strings such as "#FF0000". */
    List getColors();

    /** The fonts offered (KeyValueItemInterface), or null for the default ones. */
    List getFonts();

    /** The font sizes offered (KeyValueItemInterface). */
    List getFontSizes();

    /**
     * The font the selector offers as its default choice.
     */
    String getDefaultFont();

    /**
     * The font size the selector offers as its default choice.
     */
    String getDefaultFontSize();

    /** The images offered, as file names or, see isCompleteImagePath, as complete paths. */
    List getImages();

    /** True when the images are complete paths rather than names in the image location. */
    boolean isCompleteImagePath();

    /** The locale the labels of the choices are given in. */
    void setLocale(Locale locale);

    /** A choice offered by the selector: the key stored in a rule and the text shown for it. */
    interface KeyValueItemInterface
    {
        /**
         * The value stored in a rule when this choice is made, such as a font or a size.
         */
        String getKey();

        /**
         * The text the user sees for this choice, in the locale given to setLocale.
         */
        String getDisplayValue();
    }
}
