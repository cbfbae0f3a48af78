package com.ralvalor.pmc.service.exception;

/**
 * Checked exception, so callers must catch or declare it; each constructor only passes its message
 * and cause on to Exception.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusinessException() {
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

}
