// Stand-in for the business-query metadata service: how a data item's values are used in a query.
package com.ralnoro.iquery.metadata.business;

/**
 * Category items group the rows; aggregate items are summarized over the groups.
 */
public enum DataItemActionType {
    USAGE_GROUP, USAGE_AGGREGATE
}
