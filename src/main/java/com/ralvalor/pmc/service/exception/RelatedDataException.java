/*
 * Subclass of BusinessException that adds no state; each constructor forwards message and cause
 * unchanged, letting handlers catch this case by type.
 */
package com.ralvalor.pmc.service.exception;

public class RelatedDataException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public RelatedDataException() {
    }

    public RelatedDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public RelatedDataException(String message) {
        super(message);
    }

    public RelatedDataException(Throwable cause) {
        super(cause);
    }

}
