// Stand-in for the business-query metadata service: raised when an item ID is not known.
package com.ralnoro.iquery.metadata;

/**
 * Thrown when an ID does not name a known metadata item. Unchecked, so callers may catch it
 * around any lookup.
 */
public class InvalidIDException extends RuntimeException {

    public InvalidIDException(String message) {
        super(message);
    }
}
