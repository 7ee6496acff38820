// Stand-in for the rules engine: runs the rules of a context over one row of values.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.expr.EvaluateException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Evaluates rules and hands the actions of those that hold to their targets.
 */
public class RuleEngine {
    /**
     * For each rule of the context, in order, whose condition holds for the data, calls
     * execute(action) on every target with each of that target's actions.
     */
    public static void evaluateRules(Context context, DataVector data) throws EvaluateException {
        for (Iterator it = context.getRules().iterator(); it.hasNext();) {
            RuleInterface rule = (RuleInterface) it.next();
            if (rule.evaluate(data)) {
                TargetInterface[] targets = rule.getTargets();
                for (int t = 0; t < targets.length; t++) {
                    ActionInterface[] actions = rule.getActionsForTarget(targets[t]);
                    for (int a = 0; a < actions.length; a++) {
                        targets[t].execute(actions[a]);
                    }
                }
            }
        }
    }

    /** The {@link com.ralnoro.rpf.data.Variable}s read by any rule of the context, each once. */
    public static Set extractVariables(Context context) throws EvaluateException {
        Set vars = new LinkedHashSet();
        for (Iterator it = context.getRules().iterator(); it.hasNext();) {
            vars.addAll(((RuleInterface) it.next()).extractVariables());
        }
        return vars;
    }
}
