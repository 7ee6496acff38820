// Stand-in for the value provider service: the forms a provider can give its values in.
package com.ralnoro.storage.valueprovider;

/**
 * The form asked of a value provider: a List of ValueItems or a TreeModel of them.
 */
public enum ValueType {
    LIST,
    TREE
}
