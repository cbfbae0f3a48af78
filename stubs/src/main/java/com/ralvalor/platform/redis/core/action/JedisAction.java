// Stand-in for the maker's platform library (com.ralvalor.platform): a Redis action with a
// result, run on a pooled Jedis connection.
package com.ralvalor.platform.redis.core.action;

import redis.clients.jedis.Jedis;

public interface JedisAction<T> {
    T action(Jedis jedis);
}
