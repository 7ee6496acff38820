// Stand-in for the rules engine: the ordered set of rules a table evaluates.
package com.ralnoro.rpf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rules evaluated together, in the order they were added.
 */
public class Context {
    private final List rules = new ArrayList();

    public void addRule(RuleInterface rule) {
        rules.add(rule);
    }

    /** The live list of {@link RuleInterface}s. */
    public Collection getRules() {
        return rules;
    }
}
