/*
 * Static registry of message clients keyed by service id, filled by AbstractMessageClient.init.
 * initClient chooses one as current and starts it. sendMessage forwards each map to that current
 * client and turns any failure into false.
 */
package com.ralvalor.pmc.sc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScClientAPI {
	private static ConcurrentHashMap<String, AbstractMessageClient> messageClients = new ConcurrentHashMap<>();
	private static Logger logger = LoggerFactory
			.getLogger(ScClientAPI.class);
	static AbstractMessageClient currentMessageClient;
	
	public static void push(String type, AbstractMessageClient client){
		// Registering a second client under the same id replaces the first.
		messageClients.put(type, client);
	}
	
	/**
	 * 初始化消息订阅
	 * 
	 * @param serviceType
	 */
	public static void initClient(String serviceType) {
		try {
			 // An unknown type sets current to null, and start then throws, which is caught below,
			 // so later sends return false. The client becomes current before start, so it stays
			 // current even when start throws.
			 currentMessageClient = messageClients.get(serviceType);
			 currentMessageClient.start();
		} catch (Exception e) {
			logger.error("启动消息服务失败", e);
		}
	}

	public static boolean sendMessage(String topic, Map<String, Object> msg) {
		try {
			// Covers sends made before initClient has chosen a client.
			if(currentMessageClient == null){
				logger.error("发送消息失败，发送消息客户端初始化失败");
				return false;
			}
			currentMessageClient.send(topic, msg);
			return true;
		} catch (Exception e) {
			logger.error("发送消息失败:{}", e);
			return false;
		}
	}
}
