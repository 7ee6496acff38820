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
}
