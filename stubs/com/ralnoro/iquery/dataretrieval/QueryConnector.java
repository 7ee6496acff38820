// Stand-in for the business-query retrieval service: the default query connection.
package com.ralnoro.iquery.dataretrieval;

/**
 * The connection used when a caller gives none.
 */
public class QueryConnector implements QueryConnectorInterface {
}
