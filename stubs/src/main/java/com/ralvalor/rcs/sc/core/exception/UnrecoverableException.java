// Stand-in for the message server SC (com.ralvalor.rcs.sc), delivering through Redis: a message that can't be sent.
package com.ralvalor.rcs.sc.core.exception;

public class UnrecoverableException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnrecoverableException(String message, Throwable cause) {
        super(message, cause);
    }
}
