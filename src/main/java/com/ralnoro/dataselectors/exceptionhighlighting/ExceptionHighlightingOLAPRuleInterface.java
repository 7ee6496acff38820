package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * An exception highlighting rule of OLAP data, which can be limited to the cells shown at
 * selected levels.
 */
public interface ExceptionHighlightingOLAPRuleInterface extends ExceptionHighlightingRuleInterface
{
    /** The unique names of the levels ("[dimension].[hierarchy].[level]") the rule is limited to; null for all cells. */
    String[] getSelectedLevels();

    /** The choice of the selector's "apply to" list: "0" for all cells, "1" for the selected levels. */
    String getApplyToSelectedIndex();
}
