// Stand-in for the value provider service: the failure of reading values.
package com.ralnoro.storage.valueprovider;

/**
 * Reading the values of a provider failed.
 */
public class ValueProviderException extends Exception {

    public ValueProviderException(String message) {
        super(message);
    }
}
