package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * An exception highlighting rule of an OLAP table: a condition on a measure that can be limited to
 * the cells shown at selected levels ("[dimension].[hierarchy].[level]").
 */
public class ExceptionHighlightingOLAPRule extends ExceptionHighlightingRule implements ExceptionHighlightingOLAPRuleInterface
{
    private String[] selectedLevels;

    /**
     * The condition, then one "[dimension].[hierarchy] = 'level'" test for each selected level:
     * "Sales BETWEEN 10 AND 20 AND [Time].[Time] = 'Quarter'".
     */
    public String getExpression()
    {
        StringBuffer sb = new StringBuffer(super.getExpression());
        // A null array adds no test, and neither does an empty one.
        for (int i = 0; selectedLevels != null && i < selectedLevels.length; i++)
        {
            String level = selectedLevels[i];
            sb.append(" AND [").append(ExceptionHighlightingUtil.getDimensionName(level)).append("].[")
              .append(ExceptionHighlightingUtil.getHierarchyName(level)).append("] = '")
              .append(ExceptionHighlightingUtil.getLevelName(level).replace("'", "''")).append("'");
        }
        return sb.toString();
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
        // An empty array still gives "1", although getExpression then adds no test.
        return selectedLevels == null ? "0" : "1";
    }
}
