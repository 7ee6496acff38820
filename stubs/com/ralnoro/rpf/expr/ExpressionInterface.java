// Stand-in for the rules engine: a compiled rule condition.
package com.ralnoro.rpf.expr;

import com.ralnoro.rpf.data.DataVector;

import java.util.Set;

public interface ExpressionInterface {
    /** True when the condition holds for the given values. */
    boolean evaluate(DataVector data) throws EvaluateException;

    /** The {@link com.ralnoro.rpf.data.Variable}s the condition reads. */
    Set extractVariables();
}
