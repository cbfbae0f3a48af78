package com.ralvalor.pmc.unlock;

/**
 * Unchecked, so methods need not declare it.
 */
public class UnlockCodeException extends RuntimeException {
    /**
	 * unlockcode异常类
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The factories return the exception rather than throw it, so callers write throw
	 * UnlockCodeException.get(msg).
	 */
	public static UnlockCodeException get(final String msg) {
        return new UnlockCodeException(msg);
    }

    public static UnlockCodeException get(final String msg, final Throwable e) {
        return new UnlockCodeException(msg, e);
    }

    /**
     * Constructor
     *
     * @param msg the detail message
     */
    public UnlockCodeException(final String msg) {
        super(msg);
    }

    /**
     * Constructor
     *
     * @param msg the detail message
     * @param e   the cause
     */
    public UnlockCodeException(final String msg, final Throwable e) {
        super(msg, e);
    }

}
