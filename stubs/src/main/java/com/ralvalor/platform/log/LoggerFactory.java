// Stand-in for the maker's platform library (com.ralvalor.platform): hands out the typed
// platform Logger.
package com.ralvalor.platform.log;

public class LoggerFactory {

    public static Logger getLogger(Class<?> type) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(type));
    }
}
