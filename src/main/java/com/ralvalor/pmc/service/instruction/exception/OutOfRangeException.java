package com.ralvalor.pmc.service.instruction.exception;

import com.ralvalor.pmc.service.exception.CorruptedException;

/**
 * Extends CorruptedException, so handlers for that type also catch it.
 */
public class OutOfRangeException extends CorruptedException {

    private static final long serialVersionUID = 1L;

    public OutOfRangeException(String message) {
        super(message);
    }

}
