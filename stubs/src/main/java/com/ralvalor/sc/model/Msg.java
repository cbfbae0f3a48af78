// Stand-in for the message queue server MQ (com.ralvalor.sc), keeping messages on Redis: one message.
package com.ralvalor.sc.model;

import java.io.Serializable;

public class Msg implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;
    private final String type;
    private final long time;
    private final String content;
    private final String topic;

    public Msg(String id, String type, long time, String content, String topic) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.content = content;
        this.topic = topic;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }
}
