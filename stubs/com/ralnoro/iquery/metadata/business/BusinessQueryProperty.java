// Stand-in for the business-query metadata service: on/off options of a business query.
package com.ralnoro.iquery.metadata.business;

/**
 * Options set on a business query with BusinessQuery.setQueryProperty.
 */
public enum BusinessQueryProperty {
    /** Results carry raw values instead of formatted text. */
    RETURN_UNFORMATTED_DATA
}
