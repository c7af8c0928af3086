/*
 * Unchecked exception for a value that could not be parsed, with an optional message.
 */
package com.bravimex.hub.crm.engine.database.exception;

public class ParseValueException extends RuntimeException {

    private static final long serialVersionUID = 8646354465536261215L;

    public ParseValueException() {
        super();
    }

    public ParseValueException(String msg) {
        super(msg);
    }

}
