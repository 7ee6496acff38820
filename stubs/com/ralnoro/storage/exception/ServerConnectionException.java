// Stand-in for the data server connection layer: raised when a server connection cannot be made or closed.
package com.ralnoro.storage.exception;

/**
 * Thrown when connecting to, or disconnecting from, a server fails.
 */
public class ServerConnectionException extends Exception {

    public ServerConnectionException(String message) {
        super(message);
    }
}
