/*
 * Subclass of BusinessException that adds no fields; its four constructors pass message and cause
 * straight up, so callers can catch it by type.
 */
package com.ralvalor.pmc.service.exception;

public class OverLimitedDataException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public OverLimitedDataException() {
    }

    public OverLimitedDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public OverLimitedDataException(String message) {
        super(message);
    }

    public OverLimitedDataException(Throwable cause) {
        super(cause);
    }

}
