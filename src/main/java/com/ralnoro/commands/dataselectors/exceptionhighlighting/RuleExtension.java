package com.ralnoro.commands.dataselectors.exceptionhighlighting;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.ExpressionInterface;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;

/**
 * Extends the RulePolicy functionality to contain a reference to the <code>ExceptionHighlightingRuleInterface</code> the Rule is created
 * from and the target of the Rule.
 */
@SASScope
public class RuleExtension extends Rule {

	/**
	 * the <code>ExceptionHighlightingRuleInterface</code> the Rule is created
	 * from.
	 */
	private ExceptionHighlightingRuleInterface attachedExceptionHighlightingRule;
	
	/**
	 * the cell renderer associated with the rule.
	 */
	private ConditionTableCellRenderer target;
	
	/**
	 * indicates if the rule is to be applied to all the cells of a record(row).
	 */
	private boolean wholeRow = false; 

	/**
	 * Constructor 
	 * @param expressionExpression the rule expression to parse
	 * @exception ParseException
	 */
	public RuleExtension(String expressionExpression) throws ParseException {
		// The expression is parsed here, and invalid syntax raises ParseException.
		super(expressionExpression);
	}

	/**
	 * Constructor 
	 * @param expressionExpression the rule expression
	 */
	public RuleExtension(ExpressionInterface expressionExpression) {
		super(expressionExpression);
	}

	/**
	 * Gets the <code>ExceptionHighlightingRuleInterface</code> the Rule is created
	 * from.
	 * @return the <code>ExceptionHighlightingRuleInterface</code> the Rule is created
	 * from.
	 */
	public ExceptionHighlightingRuleInterface getExceptionHighlightingRule() {
		// This is null until set. Adapter code that iterates a context dereferences it without
		// checks, so every rule added there must have it set.
		return attachedExceptionHighlightingRule;
	}

	/**
	 * Sets the <code>ExceptionHighlightingRuleInterface</code> the Rule is created
	 * from.
	 * @param attachedExceptionHighlightingRule the
	 * <code>ExceptionHighlightingRuleInterface</code> from which the Rule will be valorized
	 */
	public void setExceptionHighlightingRule(
			ExceptionHighlightingRuleInterface attachedExceptionHighlightingRule) {
		this.attachedExceptionHighlightingRule = attachedExceptionHighlightingRule;
	}

	/**
	 * Gets the cell renderer associated with the rule.
	 * @return the cell renderer associated with the rule.
	 */
	public ConditionTableCellRenderer getTarget() {
		// This is null for whole-row rules and for rules built without a viewer. Their renderers
		// live only in the rule's targets.
		return target;
	}

	/**
	 * Sets the cell renderer associated with the rule.
	 * @param target the ConditionTableCellRenderer associated with the rule.
	 */
	public void setTarget(ConditionTableCellRenderer target) {
		this.target = target;
	}

	/**
	 * Sees if the rule must has to work with the cell of a whole record (row)
	 * @return true if the rule applies to the whole row
	 */
	public boolean isWholeRow() {
		// findWholeRowRule uses this flag to reuse the per-column renderers of an earlier
		// whole-row rule.
		return wholeRow;
	}

	/**
	 * Sets the rule to be applied to all the cells of a record (row)
	 * @param wholeRow true to apply the rule to the whole row
	 */
	public void setWholeRow(boolean wholeRow) {
		// Set it before the rule is added to a context, so that later conversions can find it.
		this.wholeRow = wholeRow;
	}
}
