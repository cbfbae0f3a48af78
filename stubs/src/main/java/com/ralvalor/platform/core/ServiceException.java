// Stand-in for the maker's platform library (com.ralvalor.platform): the unchecked
// exception the platform throws, with a level and an error code.
package com.ralvalor.platform.core;

public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public enum Level {
        LEVEL_COMMON, LEVEL_SERIOUS
    }

    private final Level level;
    private final int code;

    protected ServiceException(Level level, int code, String message, Throwable cause) {
        super(message, cause);
        this.level = level;
        this.code = code;
    }

    public static ServiceException create(int code, String message, Throwable cause) {
        return new ServiceException(Level.LEVEL_SERIOUS, code, message, cause);
    }

    public static ServiceException create(Level level, int code, String message, Throwable cause) {
        return new ServiceException(level, code, message, cause);
    }

    public Level getLevel() {
        return level;
    }

    public int getCode() {
        return code;
    }
}
