// Stand-in for the rules engine: a missing value.
package com.ralnoro.rpf.data;

/**
 * A missing value; it equals only another missing value and is never less or greater than anything.
 */
public class MissingValue implements ValueInterface {
    public Object getValue() {
        return null;
    }
}
