// Stand-in for the rules engine: a rule condition that cannot be parsed.
package com.ralnoro.rpf.exception;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
