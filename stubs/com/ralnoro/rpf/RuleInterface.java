// Stand-in for the rules engine: what the engine needs from a rule.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.expr.EvaluateException;

import java.util.Set;

/**
 * A condition with actions per target.
 */
public interface RuleInterface {
    /** True when the rule's condition holds for the given values. */
    boolean evaluate(DataVector data) throws EvaluateException;

    TargetInterface[] getTargets();

    ActionInterface[] getActionsForTarget(TargetInterface target);

    /** The {@link com.ralnoro.rpf.data.Variable}s the condition reads. */
    Set extractVariables() throws EvaluateException;
}
