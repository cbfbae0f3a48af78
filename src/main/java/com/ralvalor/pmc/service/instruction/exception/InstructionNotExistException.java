/*
 * Adds no state to CorruptedException; it is a separate type named for a missing instruction, so
 * catch clauses can single out that case, and each constructor forwards message and cause
 * unchanged.
 */
package com.ralvalor.pmc.service.instruction.exception;

import com.ralvalor.pmc.service.exception.CorruptedException;

public class InstructionNotExistException extends CorruptedException {

    private static final long serialVersionUID = 6878200373841863351L;

    public InstructionNotExistException() {
        super();
    }

    public InstructionNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public InstructionNotExistException(String message) {
        super(message);
    }

    public InstructionNotExistException(Throwable cause) {
        super(cause);
    }
    
}
