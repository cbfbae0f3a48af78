// Stand-in for the maker's platform library (com.ralvalor.platform): one typed log event.
package com.ralvalor.platform.log;

import java.util.Map;

public class LoggingEvent {
    private final int type;
    private final String level;
    private final String content;
    private final long time;
    private final Map<String, Object> extData;

    public LoggingEvent(int type, String level, String content, long time, Map<String, Object> extData) {
        this.type = type;
        this.level = level;
        this.content = content;
        this.time = time;
        this.extData = extData;
    }

    public int getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public Map<String, Object> getExtData() {
        return extData;
    }
}
