package com.ralnoro.swing.visuals.dataselectors.filters;

/**
 * A filter selector that keeps the action (such as COMMIT or CANCEL) its user asked for until the
 * page acts on it, and can be told to leave out the OLAP features.
 */
public interface PendingActionSelector {

    /**
     * The action asked for, such as COMMIT or CANCEL, until the page acts on it.
     */
    String getPendingAction();

    void setPendingAction(String pendingAction);

    void setRestrictOlap(boolean restrictOlap);
}
