// Stand-in for the rules engine: a rule condition that cannot be evaluated over the given values.
package com.ralnoro.rpf.expr;

import com.ralnoro.util.ChainedException;

public class EvaluateException extends ChainedException {
    public EvaluateException(String message) {
        super(message);
    }
}
