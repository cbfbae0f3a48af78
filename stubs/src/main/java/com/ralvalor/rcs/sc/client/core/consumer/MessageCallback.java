// Stand-in for the message server SC (com.ralvalor.rcs.sc), delivering through Redis: receives the messages of one topic.
package com.ralvalor.rcs.sc.client.core.consumer;

import com.ralvalor.rcs.sc.core.bean.Message;

public interface MessageCallback {
    String getTopicId();

    boolean process(Message message);
}
