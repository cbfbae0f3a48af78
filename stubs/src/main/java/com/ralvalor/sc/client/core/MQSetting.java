// Stand-in for the message queue server MQ (com.ralvalor.sc), keeping messages on Redis: the connection settings
// (mq.urls is the Redis address host:port).
package com.ralvalor.sc.client.core;

import redis.clients.jedis.JedisPool;

public class MQSetting {
    /** 消息类型：队列 */
    public static final String Queue = "queue";

    static JedisPool pool;
    static String app;

    public static synchronized void init(String username, String password, String urls, String appFlag) {
        String[] address = urls.split(",")[0].trim().split(":");
        pool = new JedisPool(address[0], Integer.parseInt(address[1]));
        app = appFlag;
    }

    public static JedisPool getPool() {
        if (pool == null) {
            throw new IllegalStateException("MQ未初始化");
        }
        return pool;
    }

    public static String getApp() {
        return app;
    }
}
