/*
 * Checked subtype of CorruptedException, caught by any handler of the parent; its constructors
 * pass message and cause straight through.
 */
package com.ralvalor.pmc.exception;

public class LackofArgsException extends CorruptedException {
	private static final long serialVersionUID = 6878200373841863351L;

	public LackofArgsException() {
	}

	public LackofArgsException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public LackofArgsException(String msg) {
		super(msg);
	}

	public LackofArgsException(Throwable throwable) {
		super(throwable);
	}
}
