/*
 * Exposes one shared platform Redis client through instance methods for string, key, list, hash
 * and sorted-set commands. init reads host, port, pool limits and timeout from redis.properties,
 * builds a RedisClientConfig and stores the resulting client in a static field. As a result, every
 * instance of this class works on the same client. Each other method delegates straight to that
 * field without checks, so init must have run before any of them is called.
 */
package com.ralvalor.pmc.web.redis.init;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.redis.core.RedisClientConfig;
import com.ralvalor.platform.redis.core.RedisClientFactory;
import com.ralvalor.platform.redis.core.action.JedisAction;
import com.ralvalor.platform.redis.core.action.JedisActionNoResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import redis.clients.jedis.exceptions.JedisException;

public class RedisClient {

	/**
	 * Static, so all instances share it; it stays null until init has run.
	 */
	private static com.ralvalor.platform.redis.core.RedisClient redisClient = null;
	@PostConstruct
	public static void init() {
		Prop prop = PropKit.use("redis.properties");
		String host = prop.get("redis.host");
		// Port and timeout are parsed with Integer.valueOf, so a missing or non-numeric value
		// throws NumberFormatException; the two pool limits stay strings and are passed on
		// unparsed.
		int port = Integer.valueOf(prop.get("redis.port"));

		String maxIdle = prop.get("redis.maxIdle");
		String maxTotal = prop.get("redis.maxTotal");
		int timeOut = Integer.valueOf(prop.get("redis.timeout"));
		// Calling init again replaces the shared client for every instance with one built from the
		// current properties.
		redisClient = RedisClientFactory.getClient(getRedisConfig(host, port,
				maxIdle, maxTotal, timeOut));
	}

	/**
	 * Gives callers the shared underlying client for commands this wrapper does not expose.
	 */
	public com.ralvalor.platform.redis.core.RedisClient getCoreRedisClient(){
		return redisClient;
	}

	/**
	 * Copies the values into a new config exactly as given, with no defaults or validation; a
	 * timeout of 2000, for example, is set as 2000.
	 */
	private static RedisClientConfig getRedisConfig(String host, int port,
			String maxIdle, String maxTotal, int timeout) {
		RedisClientConfig redisConfig = new RedisClientConfig();

		redisConfig.setHost(host);
		redisConfig.setPort(port);
		redisConfig.setTimeout(timeout);
		redisConfig.setMaxIdle(maxIdle);
		redisConfig.setMaxTotal(maxTotal);

		return redisConfig;
	}

	/**
	 * Runs a caller-supplied action on the shared client and returns its result; connection or
	 * command failures surface as JedisException.
	 */
	public <T> T execute(JedisAction<T> jedisAction) throws JedisException {
		return redisClient.execute(jedisAction);
	}

	public void execute(JedisActionNoResult jedisAction) throws JedisException {
		redisClient.execute(jedisAction);
	}

	public boolean isRunning() {
		return redisClient.isRunning();
	}

	/**
	 * Clears the whole currently selected database, not only keys written through this class.
	 */
	public void flushDB(){
		redisClient.flushDB();
	}

	/**
	 * Returns the count the client reports; under Redis DEL rules, deleting three keys of which
	 * two exist gives 2.
	 */
	public Long del(String... keys){
		return redisClient.del(keys);
	}

	// string 类型操作
	public void set(final String key, final String value) {
		redisClient.set(key, value);
	}

	public String get(final String key) {
		return redisClient.get(key);
	}

	public String getSet(String key, final String value) {
		return redisClient.getSet(key, value);
	}

	public void setex(final String key, final int seconds, final String value) {
		redisClient.setex(key, seconds, value);
	}

	/**
	 * Under Redis SETNX rules, the result is true when the key was newly set and false when it
	 * already existed, in which case the old value is kept.
	 */
	public boolean setnx(String key, final String value) {
		return redisClient.setnx(key, value);
	}

	public void mset(String... keysvalues) {
		redisClient.mset(keysvalues);
	}

	public List<String> mget(String ... keys) {
		return redisClient.mget(keys);
	}

	// key类型的方法
	public boolean exists(final String key) {
		return redisClient.exists(key);
	}

	// list类型的方法
	public Long lpush(final String key, final String... values) {
		return redisClient.lpush(key, values);
	}

	public Long rpush(final String key, final String... values) {
		return redisClient.rpush(key, values);
	}

	public String lpop(final String key) {
		return redisClient.lpop(key);
	}

	public String rpop(final String key) {
		return redisClient.rpop(key);
	}

	public Long llen(String key) {
		return redisClient.llen(key);
	}

	public Boolean lremOne(String key, String value) {
		return redisClient.lremOne(key, value);
	}

	public Boolean rremOne(String key, String value) {
		return redisClient.rremOne(key, value);
	}

	public Boolean remAll(String key, String value) {
		return redisClient.remAll(key, value);
	}

	/**
	 * Start and end are passed through unchanged, so Redis index rules apply: 0 and -1 select the
	 * whole list.
	 */
	public List<String> lrange(String key, long start, long end) {
		return redisClient.lrange(key, start, end);
	}

	/**
	 * No timeout argument is passed here; how long this call blocks depends on the underlying
	 * client.
	 */
	public String brpoplpush(String srckey, String dstkey) {
		return redisClient.brpoplpush(srckey, dstkey);
	}


	//hash类型的方法
	public void hset(String key, String field, String value) {
		redisClient.hset(key, field, value);
	}

	public String hget(String key, String field) {
		return redisClient.hget(key, field);
	}

	public boolean hexists(String key, String field) {
		return redisClient.hexists(key, field);
	}

	public Long hlen(String key) {
		return redisClient.hlen(key);
	}

	public Long hdel(String key, String... fields) {
		return redisClient.hdel(key, fields);
	}

	public Set<String> hkeys(String key) {
		return redisClient.hkeys(key);
	}

	/**
	 * The whole map is handed to the client in a single call.
	 */
	public void hmset(String key, Map<String, String> hash) {
		redisClient.hmset(key, hash);
	}

	public List<String> hmget(String key, String... fields) {
		return redisClient.hmget(key, fields);
	}

	public Map<String, String> hgetAll(String key) {
		return redisClient.hgetAll(key);
	}


	//sorted set类型的方法，zadd 添加集合元素，可以动态更新排序
	public void zadd(String key, Map<String, Double> members) {
		redisClient.zadd(key, members);
	}

	public void zaddOrUpdate(String key, String member, double score) {
		redisClient.zaddOrUpdate(key, member, score);
	}

	/**
	 * Like the other range methods below, this passes its bounds straight to the method of the
	 * same name on the shared client; which scores count as inside the range is decided there.
	 */
	public Set<String> zrangeGteMinLteMax(String key, double min, double max) {
		return redisClient.zrangeGteMinLteMax(key, min, max);
	}

	public Set<String> zrangeGteMinLtMax(String key, double min, double max) {
		return redisClient.zrangeGteMinLtMax(key, min, max);
	}

	public Set<String> zrangeGtMinLteMax(String key, double min, double max) {
		return redisClient.zrangeGtMinLteMax(key, min, max);
	}

	public Set<String> zrangeGtMinLtMax(String key, double min, double max) {
		return redisClient.zrangeGtMinLtMax(key, min, max);
	}

	public Set<String> zrangeGtScore(String key, double score) {
		return redisClient.zrangeGtScore(key, score);
	}

	public Set<String> zrangeGteScore(String key, double score) {
		return redisClient.zrangeGteScore(key, score);
	}

	public Set<String> zrangeLtScore(String key, double score) {
		return redisClient.zrangeLtScore(key, score);
	}

	public Set<String> zrangeLteScore(String key, double score) {
		return redisClient.zrangeLteScore(key, score);
	}
}
