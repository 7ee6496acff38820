package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * An exception highlighting rule of an OLAP table: a condition on a measure that can be limited to
 * the cells shown at selected levels ("[dimension].[hierarchy].[level]").
 */
public class ExceptionHighlightingOLAPRule extends ExceptionHighlightingRule implements ExceptionHighlightingOLAPRuleInterface
{
    private String measure;
    private String condition;
    private String value;
    private String minValue;
    private String maxValue;
    private String[] selectedLevels;

    /**
     * The condition, then one "[dimension].[hierarchy] = 'level'" test for each selected level:
     * "Sales BETWEEN 10 AND 20 AND [Time].[Time] = 'Quarter'".
     */
    public String getExpression()
    {
        StringBuffer sb = new StringBuffer(measure).append(' ').append(condition).append(' ');
        if ("BETWEEN".equalsIgnoreCase(condition))
            sb.append(literal(minValue)).append(" AND ").append(literal(maxValue));
        else
            sb.append(literal(value));
        for (int i = 0; selectedLevels != null && i < selectedLevels.length; i++)
        {
            String level = selectedLevels[i];
            sb.append(" AND [").append(ExceptionHighlightingUtil.getDimensionName(level)).append("].[")
              .append(ExceptionHighlightingUtil.getHierarchyName(level)).append("] = ")
              .append(quote(ExceptionHighlightingUtil.getLevelName(level)));
        }
        return sb.toString();
    }

    // a number as it is, anything else as quoted text
    private static String literal(String value)
    {
        return value.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)") ? value : quote(value);
    }

    private static String quote(String text)
    {
        return "'" + text.replace("'", "''") + "'";
    }

    public String getMeasure()
    {
        return measure;
    }

    public void setMeasure(String measure)
    {
        this.measure = measure;
    }

    public String getCondition()
    {
        return condition;
    }

    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getMinValue()
    {
        return minValue;
    }

    public void setMinValue(String minValue)
    {
        this.minValue = minValue;
    }

    public String getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(String maxValue)
    {
        this.maxValue = maxValue;
    }

    /** The unique names of the levels the rule is limited to; null for all cells. */
    public String[] getSelectedLevels()
    {
        return selectedLevels;
    }

    public void setSelectedLevels(String[] selectedLevels)
    {
        this.selectedLevels = selectedLevels;
    }

    /** "1" when the rule is limited to the selected levels, else "0". */
    public String getApplyToSelectedIndex()
    {
        return selectedLevels == null ? "0" : "1";
    }
}
