// Stand-in for the maker's platform library (com.ralvalor.platform): the unchecked
// exception the platform core throws, with an error code.
package com.ralvalor.platform.core;

public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int code;

    protected ServiceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static ServiceException create(int code, String message, Throwable cause) {
        return new ServiceException(code, message, cause);
    }

    public int getCode() {
        return code;
    }
}
