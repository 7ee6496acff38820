// Stand-in for the rules engine: a value of a named variable in a row.
package com.ralnoro.rpf.data;

/**
 * A value a rule condition can read.
 */
public interface ValueInterface {
    /** A Double for numbers, a String for text, null when missing. */
    Object getValue();
}
