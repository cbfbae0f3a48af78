/*
 * Message client registered under "sc" that delegates to the library's ScClientAPI, fully
 * qualified because it shares a simple name with the local class. start initializes it from
 * sc_client_config.json on the context classpath. send wraps topic and content in a Message
 * addressed to "sc_server".
 */
package com.ralvalor.pmc.sc;

import com.ralvalor.rcs.sc.core.bean.Message;
import com.ralvalor.rcs.sc.core.exception.UnrecoverableException;

import java.net.URLDecoder;

import org.springframework.stereotype.Component;

@Component
public class SCMessageClient extends AbstractMessageClient {
	public static final String SERVICE_ID = "sc";
	private static final String SC_SERVER = "sc_server";

	@Override
	public String getServiceId() {
		return SERVICE_ID;
	}
	
	@Override
	public void start() throws Exception {
		// The resource path is URL-decoded so that, for example, %20 becomes a space before the
		// library opens the file. A missing resource makes getResource return null, and the
		// resulting exception propagates to initClient.
		com.ralvalor.rcs.sc.client.api.ScClientAPI.initClient(URLDecoder.decode(Thread.currentThread().getContextClassLoader()
				.getResource("sc_client_config.json").getPath(), "UTF-8"));
		logger.info("订阅中心服务：SC启动成功");
		
	}
	
	@Override
	public void send(String topic, Object map) throws Exception {
		Message msg = new Message();
		msg.setTopicId(topic);
		msg.setContent(map);
		try {
			com.ralvalor.rcs.sc.client.api.ScClientAPI.sendMessage(SC_SERVER, msg);
		} catch (IllegalArgumentException | UnrecoverableException e) {
			logger.error("发送sc消息失败", e);
			throw e;
		}
	}

}
