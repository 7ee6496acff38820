package com.ralnoro.util;

/**
 * Carries a checked exception through code that cannot declare it.
 */
public class UncheckedException extends RuntimeException {

    /** Wraps the cause; without a message the cause's text is the message. */
    public UncheckedException(Throwable cause, String message) {
        // With both null the message is null; a given message is kept unchanged.
        super(message == null && cause != null ? cause.toString() : message, cause);
    }
}
