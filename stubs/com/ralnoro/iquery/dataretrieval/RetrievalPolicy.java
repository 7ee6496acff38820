// Stand-in for the business-query retrieval service: the options a query's results are retrieved with.
package com.ralnoro.iquery.dataretrieval;

/**
 * Retrieval options of a query; only the offline result set configuration is held (null until set).
 */
public class RetrievalPolicy {

    private OfflineResultSetConfiguration offlineResultSetConfiguration;

    public OfflineResultSetConfiguration getOfflineResultSetConfiguration() {
        return offlineResultSetConfiguration;
    }

    public void setOfflineResultSetConfiguration(OfflineResultSetConfiguration configuration) {
        this.offlineResultSetConfiguration = configuration;
    }
}
