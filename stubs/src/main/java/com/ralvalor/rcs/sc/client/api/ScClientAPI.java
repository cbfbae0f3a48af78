// Stand-in for the message server SC (com.ralvalor.rcs.sc), delivering through Redis.
// A message sent on a topic is published on the Redis channel "sc:<topic>", so it reaches
// every callback registered for that topic in this and any other running instance. The
// Redis address comes from sc_client_config.json (redisHost, redisPort).
package com.ralvalor.rcs.sc.client.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.rcs.sc.client.core.consumer.MessageCallback;
import com.ralvalor.rcs.sc.core.bean.Message;
import com.ralvalor.rcs.sc.core.exception.UnrecoverableException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;

public class ScClientAPI {
    private static final Logger logger = LoggerFactory.getLogger(ScClientAPI.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String CHANNEL_PREFIX = "sc:";
    private static JedisPool pool;

    public static synchronized void initClient(String configPath) throws IOException {
        if (pool == null) {
            Map<?, ?> config = MAPPER.readValue(new File(configPath), Map.class);
            pool = new JedisPool((String) config.get("redisHost"), ((Number) config.get("redisPort")).intValue());
        }
    }

    public static void registerMsgCallback(MessageCallback[] callbacks) {
        for (MessageCallback callback : callbacks) {
            Thread subscriber = new Thread(() -> {
                try (Jedis jedis = pool.getResource()) {
                    jedis.subscribe(new JedisPubSub() {
                        @Override
                        public void onMessage(String channel, String content) {
                            Message message = new Message();
                            message.setTopicId(callback.getTopicId());
                            message.setContent(content);
                            try {
                                callback.process(message);
                            } catch (RuntimeException e) {
                                logger.error("处理sc消息失败", e);
                            }
                        }
                    }, CHANNEL_PREFIX + callback.getTopicId());
                }
            }, "sc-" + callback.getTopicId());
            subscriber.setDaemon(true);
            subscriber.start();
        }
    }

    public static void sendMessage(String server, Message message) throws UnrecoverableException {
        if (pool == null) {
            throw new IllegalArgumentException("sc客户端未初始化");
        }
        try (Jedis jedis = pool.getResource()) {
            jedis.publish(CHANNEL_PREFIX + message.getTopicId(), MAPPER.writeValueAsString(message.getContent()));
        } catch (IOException | RuntimeException e) {
            throw new UnrecoverableException("发送sc消息失败", e);
        }
    }
}
