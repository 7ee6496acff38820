// Stand-in for the business-query metadata service: special content types of a data item's values.
package com.ralnoro.iquery.metadata.business;

/**
 * HTML marks items whose values are markup. Items with plain values have no extended type (null).
 */
public enum DataItemExtendedType {
    HTML
}
