// Stand-in for the maker's platform library (com.ralvalor.platform): a Spring bean that
// receives every typed log event.
package com.ralvalor.platform.log;

public interface LogListener {
    void log(LoggingEvent event);
}
