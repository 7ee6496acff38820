// Stand-in for the business-query retrieval service: whether results may be kept in offline result sets.
package com.ralnoro.iquery.dataretrieval;

/**
 * Holds whether offline (stored) result sets may be used; they are enabled until switched off.
 */
public class OfflineResultSetConfiguration {

    private boolean offlineResultSetsEnabled = true;

    public boolean isOfflineResultSetsEnabled() {
        return offlineResultSetsEnabled;
    }

    public void setOfflineResultSetsEnabled(boolean enabled) {
        this.offlineResultSetsEnabled = enabled;
    }
}
