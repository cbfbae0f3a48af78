/*
 * Checked subtype of CorruptedException, so any handler that catches CorruptedException also
 * catches it; each constructor passes message and cause unchanged to the parent.
 */
package com.ralvalor.pmc.exception;

public class InstructionNotExistException extends CorruptedException {
	private static final long serialVersionUID = 6878200373841863351L;

	public InstructionNotExistException() {
	}

	public InstructionNotExistException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public InstructionNotExistException(String msg) {
		super(msg);
	}

	public InstructionNotExistException(Throwable throwable) {
		super(throwable);
	}
}
