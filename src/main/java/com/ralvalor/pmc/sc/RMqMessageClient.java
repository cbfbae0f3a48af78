/*
 * Message client registered under "mq". start reads mq.uname, mq.pwd, mq.urls and mq.app from
 * system.properties and passes them to MQSetting.init. send serializes the content to JSON, wraps
 * it in a Msg with a fresh UUID, MQSetting.Queue, the current time and the topic, and hands it to
 * the SuperTransmitter instance.
 */
package com.ralvalor.pmc.sc;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.utils.UUID;
import com.ralvalor.sc.client.core.MQSetting;
import com.ralvalor.sc.client.producer.SuperTransmitter;
import com.ralvalor.sc.model.Msg;

import org.springframework.stereotype.Component;

@Component
public class RMqMessageClient extends AbstractMessageClient {
	public static final String SERVICE_ID = "mq";

	@Override
	public String getServiceId() {
		return SERVICE_ID;
	}
	
	@Override
	public void send(String topic, Object map) throws Exception {
		 // The whole map, including pushModel and receivers from PushSCUtil, becomes one JSON
		 // string.
		 String content =  JSONUtil.toJSONString(map);
		 Msg msg = new Msg(UUID.getUUID(),MQSetting.Queue,System.currentTimeMillis(),content,topic);
		 SuperTransmitter.getInstance().sendMessage(topic, msg);
	}


	
	@Override
	public void start() throws Exception {
		Prop prop = PropKit.use("system.properties");
		String username = prop.get("mq.uname");
		String password = prop.get("mq.pwd");
		String url = prop.get("mq.urls");
		String appFlag = prop.get("mq.app");
	    // The password and URLs are logged only partly: the log line shows url and appFlag.
	    MQSetting.init(username,password,url,appFlag);
		logger.info("订阅中心服务：RMq启动成功,连接地址：{},app:{}",url,appFlag);
	}

}
