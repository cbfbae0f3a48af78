// Stand-in for the maker's platform library (com.ralvalor.platform): one Redis client per
// server address.
package com.ralvalor.platform.redis.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedisClientFactory {
    private static final Map<String, RedisClient> CLIENTS = new ConcurrentHashMap<>();

    public static RedisClient getClient(RedisClientConfig config) {
        return CLIENTS.computeIfAbsent(config.getHost() + ":" + config.getPort(), key -> new RedisClient(config));
    }
}
