// Stand-in for the message server SC (com.ralvalor.rcs.sc), delivering through Redis: a message on a topic; its content arrives as JSON text.
package com.ralvalor.rcs.sc.core.bean;

import java.io.Serializable;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private String topicId;
    private Object content;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
