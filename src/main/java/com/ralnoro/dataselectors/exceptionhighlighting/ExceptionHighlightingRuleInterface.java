package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * An exception highlighting rule: a condition on the values of a measure, from which a rules
 * engine expression is built.
 */
public interface ExceptionHighlightingRuleInterface
{
    /** The rules engine expression of the condition, such as "Sales GT 100". */
    String getExpression();

    /** The name of the measure (the result set ID of its data item) the condition reads. */
    String getMeasure();

    /** The comparison: EQ, NE, LT, LE, GT, GE or BETWEEN. */
    String getCondition();

    /** The value compared with, for every condition but BETWEEN. */
    String getValue();

    /** The lower bound of BETWEEN. */
    String getMinValue();

    /** The upper bound of BETWEEN. */
    String getMaxValue();

    /** The id the rule is kept under in its selector model. */
    String getId();

    /** The text the rule is listed with. */
    String getLabel();

    /** "rowBased" to format every cell of the rows where the rule holds; else only the measure's cells. */
    String getAssignment();

    /** True when the rule tests a measure, false for a category. */
    boolean isMeasure();

    /** True when the value was typed by the user rather than chosen from the data. */
    boolean isValueUserDefined();

    /**
     * Like isValueUserDefined, for the lower bound of BETWEEN.
     */
    boolean isMinValueUserDefined();

    /**
     * Like isValueUserDefined, for the upper bound of BETWEEN.
     */
    boolean isMaxValueUserDefined();

    /** The background color of the cells the rule holds for; null or empty to keep the cell's own. */
    String getFillColor();

    /**
     * The color of the value's text in the cells the rule holds for.
     */
    String getFontColor();

    /**
     * The color of the outline of those cells.
     */
    String getOutlineColor();

    /** The font family, "DEFAULT" or null to keep the cell's own. */
    String getFont();

    /** The font size, "DEFAULT" or null to keep the cell's own. */
    String getFontSize();

    /**
     * These three style the cell's value; the added text has its own flags.
     */
    boolean isBold();

    boolean isItalic();

    boolean isUnderline();

    /** True to show the image beside or instead of the value. */
    boolean isAddImage();

    /**
     * The image shown when isAddImage is true; getImageTextPosition says where it goes.
     */
    String getImage();

    /** Where the image or text goes: "LEFT", "RIGHT" or, for anything else, instead of the value. */
    String getImageTextPosition();

    /** True to show the text beside or instead of the value. */
    boolean isAddText();

    /**
     * The text shown when isAddText is true, placed by getImageTextPosition.
     */
    String getText();

    /** The font family of the text, "DEFAULT" to keep the cell's own. */
    String getTextFont();

    /**
     * The color of the added text.
     */
    String getTextFontColor();

    /** The font size of the text, "DEFAULT" to keep the cell's own. */
    String getTextFontSize();

    /**
     * These three style the added text only, not the cell's value.
     */
    boolean isTextBold();

    boolean isTextItalic();

    boolean isTextUnderline();
}
