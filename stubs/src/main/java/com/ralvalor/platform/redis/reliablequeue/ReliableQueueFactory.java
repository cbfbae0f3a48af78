// Stand-in for the maker's platform library (com.ralvalor.platform): makes a reliable
// queue on a Redis list.
package com.ralvalor.platform.redis.reliablequeue;

import com.ralvalor.platform.redis.core.RedisClient;

public class ReliableQueueFactory {

    public static ReliableQueue createReliableQueue(String queueName, RedisClient client) {
        return new ReliableQueue(queueName, client);
    }
}
