/*
 * Unchecked exception built from nothing, a message, or an IOException cause, so I/O failures can
 * travel without checked throws clauses.
 */
package com.garmin.health;

import java.io.IOException;

public class FitRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 970213851171816735L;

    public FitRuntimeException() {
        super();
    }

    public FitRuntimeException(IOException cause) {
        super(cause);
    }

    public FitRuntimeException(String message) {
        super(message);
    }
}
