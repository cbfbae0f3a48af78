/*
 * Checked subtype of CorruptedException, so catching the parent also catches it; each constructor
 * forwards its message and cause unchanged.
 */
package com.ralvalor.pmc.exception;

public class MutilInstructionException extends CorruptedException {
	private static final long serialVersionUID = 6878200373841863351L;

	public MutilInstructionException() {
	}

	public MutilInstructionException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public MutilInstructionException(String msg) {
		super(msg);
	}

	public MutilInstructionException(Throwable throwable) {
		super(throwable);
	}
}
