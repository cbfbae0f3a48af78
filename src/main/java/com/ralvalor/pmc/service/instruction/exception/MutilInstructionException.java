/*
 * A CorruptedException subtype with no added state or behavior; each constructor hands message and
 * cause straight to the parent, so it differs only in type for catch clauses.
 */
package com.ralvalor.pmc.service.instruction.exception;

import com.ralvalor.pmc.service.exception.CorruptedException;

public class MutilInstructionException extends CorruptedException {

    private static final long serialVersionUID = 6878200373841863351L;

    public MutilInstructionException() {
        super();
    }

    public MutilInstructionException(String message, Throwable cause) {
        super(message, cause);
    }

    public MutilInstructionException(String message) {
        super(message);
    }

    public MutilInstructionException(Throwable cause) {
        super(cause);
    }

}
