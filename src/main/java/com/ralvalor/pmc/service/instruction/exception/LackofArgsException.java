/*
 * Thrown by InstructionClient when an instruction bean lacks its id, imei, sequence number or
 * type; like its parent CorruptedException it carries only a message and cause, passed through by
 * each constructor.
 */
package com.ralvalor.pmc.service.instruction.exception;

import com.ralvalor.pmc.service.exception.CorruptedException;

public class LackofArgsException extends CorruptedException {

    private static final long serialVersionUID = 6878200373841863351L;

    public LackofArgsException() {
        super();
    }

    public LackofArgsException(String message, Throwable cause) {
        super(message, cause);
    }

    public LackofArgsException(String message) {
        super(message);
    }

    public LackofArgsException(Throwable cause) {
        super(cause);
    }

}
