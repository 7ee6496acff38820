// Stand-in for the rules engine: a receiver of the actions of rules that hold.
package com.ralnoro.rpf;

/**
 * Receives the actions a rule attached to it, for each row where the rule holds.
 */
public interface TargetInterface {
    void execute(ActionInterface action);
}
