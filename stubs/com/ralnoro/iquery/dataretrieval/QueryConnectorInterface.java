// Stand-in for the business-query retrieval service: the connection business queries are run through.
package com.ralnoro.iquery.dataretrieval;

/**
 * A connection that business query results are retrieved through.
 */
public interface QueryConnectorInterface {
}
