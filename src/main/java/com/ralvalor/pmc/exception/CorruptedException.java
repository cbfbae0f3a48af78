/*
 * Checked exception that the other exceptions in this package extend, so one handler can catch
 * them together; constructors only forward message and cause.
 */
package com.ralvalor.pmc.exception;

public class CorruptedException extends Exception {
	private static final long serialVersionUID = 6878200373841863351L;

	public CorruptedException() {
	}

	public CorruptedException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public CorruptedException(String msg) {
		super(msg);
	}

	public CorruptedException(Throwable throwable) {
		super(throwable);
	}
}
