/*
 * Wraps a pending push task and reduces its outcome to a plain boolean.
 */
package com.ralvalor.pmc.pnClient;

import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushFuture {
    private Logger logger = LoggerFactory.getLogger(PushFuture.class);
    private FutureTask<Boolean> sendTask;

    public PushFuture(FutureTask<Boolean> sendTask) {
        this.sendTask = sendTask;
    }

    public boolean getResult() {
        try {
            // Blocks until the send finishes; an exception in the handler, a cancellation or an
            // interruption is logged and reported as false.
            return sendTask.get();
        } catch (Exception e) {
            logger.error("获取发送结果错误:"+e.getMessage());
        }
        return false;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return sendTask.cancel(mayInterruptIfRunning);
    }

}
