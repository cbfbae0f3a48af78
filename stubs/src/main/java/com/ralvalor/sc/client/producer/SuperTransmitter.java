// Stand-in for the message queue server MQ (com.ralvalor.sc), keeping messages on Redis: sends a message, which is kept as JSON
// on the Redis list "mq:<app>:<topic>" (read with redis-cli LRANGE).
package com.ralvalor.sc.client.producer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.sc.client.core.MQSetting;
import com.ralvalor.sc.model.Msg;

import java.io.IOException;

import redis.clients.jedis.Jedis;

public class SuperTransmitter {
    private static final SuperTransmitter INSTANCE = new SuperTransmitter();
    private final ObjectMapper mapper = new ObjectMapper();

    public static SuperTransmitter getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String topic, Msg msg) throws IOException {
        try (Jedis jedis = MQSetting.getPool().getResource()) {
            jedis.lpush("mq:" + MQSetting.getApp() + ":" + topic, mapper.writeValueAsString(msg));
        }
    }
}
