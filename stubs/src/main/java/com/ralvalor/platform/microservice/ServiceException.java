// Stand-in for the maker's platform library (com.ralvalor.platform): the micro-service tier's
// ServiceException, the same exception as the core one.
package com.ralvalor.platform.microservice;

public class ServiceException extends com.ralvalor.platform.core.ServiceException {
    private static final long serialVersionUID = 1L;

    protected ServiceException(Level level, int code, String message, Throwable cause) {
        super(level, code, message, cause);
    }

    public static ServiceException create(String message) {
        return new ServiceException(Level.LEVEL_COMMON, 0, message, null);
    }

    public static ServiceException create(Level level, int code, String message, Throwable cause) {
        return new ServiceException(level, code, message, cause);
    }
}
