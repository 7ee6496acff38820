// Stand-in for the OLAP query engine: the kinds of member a tuple element can hold.
package com.ralnoro.storage.olap;

/**
 * The kind of member a tuple element shows: a plain member, a measure, a group of measures, a
 * total or a subtotal.
 */
public enum TupleElementType {
    MEMBER, MEASURE, GROUP, TOTAL, SUBTOTAL
}
