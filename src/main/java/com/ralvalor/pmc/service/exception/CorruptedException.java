/*
 * Checked exception, since it extends Exception directly; its four constructors pass message and
 * cause to the superclass unchanged.
 */
package com.ralvalor.pmc.service.exception;

public class CorruptedException extends Exception {

    private static final long serialVersionUID = 6878200373841863351L;

    public CorruptedException() {
    }

    public CorruptedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CorruptedException(String message) {
        super(message);
    }

    public CorruptedException(Throwable cause) {
        super(cause);
    }

}
