// Stand-in for the maker's platform library (com.ralvalor.platform): a queue on a Redis
// list. Producers LPUSH onto the list; the consumer thread moves each element from the
// right end to "<name>_processing" and removes it there once the callback accepts it; an
// element the callback refuses goes back onto the list and is tried again a second later.
package com.ralvalor.platform.redis.reliablequeue;

import com.ralvalor.platform.redis.core.RedisClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReliableQueue {
    private static final Logger logger = LoggerFactory.getLogger(ReliableQueue.class);
    private final String queueName;
    private final String processingName;
    private final RedisClient client;

    ReliableQueue(String queueName, RedisClient client) {
        this.queueName = queueName;
        this.processingName = queueName + "_processing";
        this.client = client;
    }

    public void startConsume(ConsumeCallback callback) {
        Thread consumer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    String data = client.brpoplpush(queueName, processingName);
                    if (data == null) {
                        continue;
                    }
                    boolean consumed = callback.consume(queueName, data);
                    client.rremOne(processingName, data);
                    if (!consumed) {
                        client.lpush(queueName, data);
                        sleepAfterFailure();
                    }
                } catch (RuntimeException e) {
                    logger.error("消费队列{}失败", queueName, e);
                    sleepAfterFailure();
                }
            }
        }, "reliable-queue-" + queueName);
        consumer.setDaemon(true);
        consumer.start();
    }

    private static void sleepAfterFailure() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
