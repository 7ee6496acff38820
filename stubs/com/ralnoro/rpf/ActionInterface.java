// Stand-in for the rules engine: marks an action that a rule hands to its targets.
package com.ralnoro.rpf;

/**
 * An action a rule passes to {@link TargetInterface#execute} when its condition holds.
 */
public interface ActionInterface {
}
