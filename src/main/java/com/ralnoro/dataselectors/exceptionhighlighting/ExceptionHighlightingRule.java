/*
 * Holds one highlighting rule as a mutable bean: setters store the test (measure, condition, and a
 * value or two bounds) and the display settings, and getExpression turns the test into a rules
 * engine expression. Only the test fields feed getExpression; the colors, fonts, image and text
 * are only stored and returned. ExceptionHighlightingOLAPRule starts from this expression and
 * appends one level test per selected level, so a change to its format changes OLAP rules too.
 * Fields start with the defaults given beside them.
 */
package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * An exception highlighting rule of a table: a condition on a measure and how the cells it holds
 * for are shown (colors, font, and an image or text beside or instead of the value). Fonts and
 * font sizes are "DEFAULT" until set, which keeps the cell's own.
 */
public class ExceptionHighlightingRule implements ExceptionHighlightingRuleInterface
{
    private String id;
    private String label;
    private String measure;
    private String condition;
    private String value;
    private String minValue;
    private String maxValue;
    /**
     * All three value flags start true, so a value counts as typed by the user until a setter says
     * it was chosen from the data.
     */
    private boolean valueUserDefined = true;
    private boolean minValueUserDefined = true;
    private boolean maxValueUserDefined = true;
    /**
     * "rowBased" formats every cell of the matching rows; any other value, null included, formats
     * only the measure's cells.
     */
    private String assignment;
    /**
     * True until set, so a new rule tests a measure rather than a category.
     */
    private boolean measureRule = true;
    private String fillColor;
    private String fontColor;
    private String outlineColor;
    private String font = "DEFAULT";
    private String fontSize = "DEFAULT";
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean addImage;
    private String image;
    /**
     * "LEFT" puts an added image or text before the value; a value other than "LEFT" or "RIGHT"
     * shows it instead of the value.
     */
    private String imageTextPosition = "LEFT";
    private boolean addText;
    private String text;
    private String textFont = "DEFAULT";
    private String textFontColor;
    private String textFontSize = "DEFAULT";
    private boolean textBold;
    private boolean textItalic;
    private boolean textUnderline;

    /** The condition: "Sales GT 100", or "Sales BETWEEN 10 AND 20". */
    public String getExpression()
    {
        // Measure, condition and a trailing space always come first; the StringBuffer(String)
        // constructor throws NullPointerException when no measure is set. Measure "Sales",
        // condition "GT", value "100" gives "Sales GT 100".
        StringBuffer sb = new StringBuffer(getMeasure()).append(' ').append(getCondition()).append(' ');
        // The test ignores case, so "between" also takes the two bounds; any other condition reads
        // only the value, and min and max are then ignored. Whichever values are read must be
        // non-null, since literal calls matches on them.
        if ("BETWEEN".equalsIgnoreCase(getCondition()))
            sb.append(literal(getMinValue())).append(" AND ").append(literal(getMaxValue()));
        else
            sb.append(literal(getValue()));
        return sb.toString();
    }

    /** A number as it is, anything else as quoted text. */
    private static String literal(String value)
    {
        // Only an optional minus sign and decimal digits with at most one point pass bare: "-3.5",
        // "7." and ".5" stay as they are, while "+5", "1e3" and "1,234" become "'+5'", "'1e3'" and
        // "'1,234'". Single quotes inside are doubled, so O'Brien becomes 'O''Brien'.
        return value.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)") ? value : "'" + value.replace("'", "''") + "'";
    }

    /**
     * The setters store what they are given without checks, so getExpression works on whatever
     * text was last set.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getMeasure() { return measure; }
    public void setMeasure(String measure) { this.measure = measure; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMinValue() { return minValue; }
    public void setMinValue(String minValue) { this.minValue = minValue; }
    public String getMaxValue() { return maxValue; }
    public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
    public boolean isValueUserDefined() { return valueUserDefined; }
    public void setValueUserDefined(boolean userDefined) { valueUserDefined = userDefined; }
    public boolean isMinValueUserDefined() { return minValueUserDefined; }
    public void setMinValueUserDefined(boolean userDefined) { minValueUserDefined = userDefined; }
    public boolean isMaxValueUserDefined() { return maxValueUserDefined; }
    public void setMaxValueUserDefined(boolean userDefined) { maxValueUserDefined = userDefined; }
    public String getAssignment() { return assignment; }
    public void setAssignment(String assignment) { this.assignment = assignment; }
    public boolean isMeasure() { return measureRule; }
    public void setMeasureRule(boolean measureRule) { this.measureRule = measureRule; }
    public String getFillColor() { return fillColor; }
    public void setFillColor(String color) { fillColor = color; }
    public String getFontColor() { return fontColor; }
    public void setFontColor(String color) { fontColor = color; }
    public String getOutlineColor() { return outlineColor; }
    public void setOutlineColor(String color) { outlineColor = color; }
    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }
    public String getFontSize() { return fontSize; }
    public void setFontSize(String size) { fontSize = size; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public boolean isAddImage() { return addImage; }
    public void setAddImage(boolean addImage) { this.addImage = addImage; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getImageTextPosition() { return imageTextPosition; }
    public void setImageTextPosition(String position) { imageTextPosition = position; }
    public boolean isAddText() { return addText; }
    public void setAddText(boolean addText) { this.addText = addText; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTextFont() { return textFont; }
    public void setTextFont(String font) { textFont = font; }
    public String getTextFontColor() { return textFontColor; }
    public void setTextFontColor(String color) { textFontColor = color; }
    public String getTextFontSize() { return textFontSize; }
    public void setTextFontSize(String size) { textFontSize = size; }
    public boolean isTextBold() { return textBold; }
    public void setTextBold(boolean bold) { textBold = bold; }
    public boolean isTextItalic() { return textItalic; }
    public void setTextItalic(boolean italic) { textItalic = italic; }
    public boolean isTextUnderline() { return textUnderline; }
    public void setTextUnderline(boolean underline) { textUnderline = underline; }
}
