// Stand-in for the business-query metadata service: a step that filters a data item's members.
package com.ralnoro.iquery.metadata.business.step;

/**
 * A filtering step; its action type code says what the step does to the members.
 */
public interface StepFilterInterface extends StepInterface {

    int getActionType();
}
