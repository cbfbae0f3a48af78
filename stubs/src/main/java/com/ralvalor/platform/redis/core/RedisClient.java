// Stand-in for the maker's platform library (com.ralvalor.platform): the Redis client on a
// Jedis pool.
package com.ralvalor.platform.redis.core;

import com.ralvalor.platform.redis.core.action.JedisAction;
import com.ralvalor.platform.redis.core.action.JedisActionNoResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisClient {
    private final JedisPool pool;

    RedisClient(RedisClientConfig config) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxIdle(Integer.parseInt(config.getMaxIdle()));
        poolConfig.setMaxTotal(Integer.parseInt(config.getMaxTotal()));
        pool = new JedisPool(poolConfig, config.getHost(), config.getPort(), config.getTimeout());
    }

    public <T> T execute(JedisAction<T> jedisAction) {
        try (Jedis jedis = pool.getResource()) {
            return jedisAction.action(jedis);
        }
    }

    public void execute(JedisActionNoResult jedisAction) {
        try (Jedis jedis = pool.getResource()) {
            jedisAction.action(jedis);
        }
    }

    private <T> T call(JedisAction<T> jedisAction) {
        return execute(jedisAction);
    }

    public boolean isRunning() {
        try {
            return "PONG".equals(call(Jedis::ping));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void flushDB() {
        call(Jedis::flushDB);
    }

    public Long del(String... keys) {
        return call(jedis -> jedis.del(keys));
    }

    public void set(String key, String value) {
        call(jedis -> jedis.set(key, value));
    }

    public String get(String key) {
        return call(jedis -> jedis.get(key));
    }

    public String getSet(String key, String value) {
        return call(jedis -> jedis.getSet(key, value));
    }

    public void setex(String key, int seconds, String value) {
        call(jedis -> jedis.setex(key, seconds, value));
    }

    public boolean setnx(String key, String value) {
        return call(jedis -> jedis.setnx(key, value)) == 1;
    }

    public void mset(String... keysvalues) {
        call(jedis -> jedis.mset(keysvalues));
    }

    public List<String> mget(String... keys) {
        return call(jedis -> jedis.mget(keys));
    }

    public boolean exists(String key) {
        return call(jedis -> jedis.exists(key));
    }

    public Long lpush(String key, String... values) {
        return call(jedis -> jedis.lpush(key, values));
    }

    public Long rpush(String key, String... values) {
        return call(jedis -> jedis.rpush(key, values));
    }

    public String lpop(String key) {
        return call(jedis -> jedis.lpop(key));
    }

    public String rpop(String key) {
        return call(jedis -> jedis.rpop(key));
    }

    public Long llen(String key) {
        return call(jedis -> jedis.llen(key));
    }

    public Boolean lremOne(String key, String value) {
        return call(jedis -> jedis.lrem(key, 1, value)) > 0;
    }

    public Boolean rremOne(String key, String value) {
        return call(jedis -> jedis.lrem(key, -1, value)) > 0;
    }

    public Boolean remAll(String key, String value) {
        return call(jedis -> jedis.lrem(key, 0, value)) > 0;
    }

    public List<String> lrange(String key, long start, long end) {
        return call(jedis -> jedis.lrange(key, start, end));
    }

    /** 阻塞地从srckey右端取出一个元素放入dstkey左端，最多等1秒，没有元素时返回null */
    public String brpoplpush(String srckey, String dstkey) {
        return call(jedis -> jedis.brpoplpush(srckey, dstkey, 1));
    }

    public void hset(String key, String field, String value) {
        call(jedis -> jedis.hset(key, field, value));
    }

    public String hget(String key, String field) {
        return call(jedis -> jedis.hget(key, field));
    }

    public boolean hexists(String key, String field) {
        return call(jedis -> jedis.hexists(key, field));
    }

    public Long hlen(String key) {
        return call(jedis -> jedis.hlen(key));
    }

    public Long hdel(String key, String... fields) {
        return call(jedis -> jedis.hdel(key, fields));
    }

    public Set<String> hkeys(String key) {
        return call(jedis -> jedis.hkeys(key));
    }

    public void hmset(String key, Map<String, String> hash) {
        call(jedis -> jedis.hmset(key, hash));
    }

    public List<String> hmget(String key, String... fields) {
        return call(jedis -> jedis.hmget(key, fields));
    }

    public Map<String, String> hgetAll(String key) {
        return call(jedis -> jedis.hgetAll(key));
    }

    public void zadd(String key, Map<String, Double> members) {
        call(jedis -> jedis.zadd(key, members));
    }

    public void zaddOrUpdate(String key, String member, double score) {
        call(jedis -> jedis.zadd(key, score, member));
    }

    private Set<String> zrangeByScore(String key, String min, String max) {
        return call(jedis -> jedis.zrangeByScore(key, min, max));
    }

    public Set<String> zrangeGteMinLteMax(String key, double min, double max) {
        return zrangeByScore(key, String.valueOf(min), String.valueOf(max));
    }

    public Set<String> zrangeGteMinLtMax(String key, double min, double max) {
        return zrangeByScore(key, String.valueOf(min), "(" + max);
    }

    public Set<String> zrangeGtMinLteMax(String key, double min, double max) {
        return zrangeByScore(key, "(" + min, String.valueOf(max));
    }

    public Set<String> zrangeGtMinLtMax(String key, double min, double max) {
        return zrangeByScore(key, "(" + min, "(" + max);
    }

    public Set<String> zrangeGtScore(String key, double score) {
        return zrangeByScore(key, "(" + score, "+inf");
    }

    public Set<String> zrangeGteScore(String key, double score) {
        return zrangeByScore(key, String.valueOf(score), "+inf");
    }

    public Set<String> zrangeLtScore(String key, double score) {
        return zrangeByScore(key, "-inf", "(" + score);
    }

    public Set<String> zrangeLteScore(String key, double score) {
        return zrangeByScore(key, "-inf", String.valueOf(score));
    }
}
