// Stand-in for the rules engine: a rule holding a compiled condition and the actions per target.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.rpf.expr.Expression;
import com.ralnoro.rpf.expr.ExpressionInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A condition plus, for each target, the actions it receives when the condition holds.
 * Targets and actions keep the order in which they were added.
 */
public class Rule implements RuleInterface {
    private ExpressionInterface expression;
    private final Map actions = new LinkedHashMap(); // target -> List of actions

    /** Compiles the condition text; see {@link Expression} for the grammar. */
    public Rule(String expression) throws ParseException {
        this(Expression.compile(expression));
    }

    public Rule(ExpressionInterface expression) {
        this.expression = expression;
    }

    public void setExpression(ExpressionInterface expression) {
        this.expression = expression;
    }

    public void add(TargetInterface target, ActionInterface action) {
        actionsOf(target).add(action);
    }

    /** Adds the actions to the target; the target becomes one of the rule's targets even with no actions. */
    public void add(TargetInterface target, ActionInterface[] actions) {
        actionsOf(target).addAll(Arrays.asList(actions));
    }

    private List actionsOf(TargetInterface target) {
        List list = (List) actions.get(target);
        if (list == null) {
            list = new ArrayList();
            actions.put(target, list);
        }
        return list;
    }

    public TargetInterface[] getTargets() {
        return (TargetInterface[]) actions.keySet().toArray(new TargetInterface[0]);
    }

    /** The target's actions, empty when the target is not part of this rule. */
    public ActionInterface[] getActionsForTarget(TargetInterface target) {
        List list = (List) actions.get(target);
        return list == null ? new ActionInterface[0] : (ActionInterface[]) list.toArray(new ActionInterface[0]);
    }

    public boolean evaluate(DataVector data) throws EvaluateException {
        return expression.evaluate(data);
    }

    public Set extractVariables() throws EvaluateException {
        return expression.extractVariables();
    }
}
