// Stand-in for the business-query metadata service: an OLAP navigation step (drill, expand) on a named member.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;

/**
 * A navigation on an OLAP hierarchy item, given by its navigation filter type code, action type
 * code and the unique name of the member navigated on. Callers read navigation filter type 4 with
 * action type 6 as an expand of that member, and action type 0 as a step without an action.
 */
public class DataItemNavigationFilter implements StepFilterInterface {

    private final int navigationFilterType;
    private final int actionType;
    private final String navigationName;

    public DataItemNavigationFilter(int navigationFilterType, int actionType, String navigationName) {
        this.navigationFilterType = navigationFilterType;
        this.actionType = actionType;
        this.navigationName = navigationName;
    }

    public int getNavigationFilterType() {
        return navigationFilterType;
    }

    public int getActionType() {
        return actionType;
    }

    public String getNavigationName() {
        return navigationName;
    }
}
