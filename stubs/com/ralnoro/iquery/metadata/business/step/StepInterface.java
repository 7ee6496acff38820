// Stand-in for the business-query metadata service: a step (filter, navigation) applied to a data item.
package com.ralnoro.iquery.metadata.business.step;

/**
 * A step in a data item's step list (see DataItem.getSteps).
 */
public interface StepInterface {
}
