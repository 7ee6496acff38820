// Stand-in for the business-query metadata service: raised when metadata cannot answer a request.
package com.ralnoro.iquery.metadata;

/**
 * Thrown when a metadata lookup fails, for example when a data item is not what the lookup needs.
 */
public class MetadataException extends Exception {

    public MetadataException(String message) {
        super(message);
    }
}
