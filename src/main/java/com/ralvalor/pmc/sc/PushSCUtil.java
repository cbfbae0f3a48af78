/*
 * Wraps a push as a map of pushModel, content and receivers, and sends it on topic "msg_push"
 * through ScClientAPI. It returns whether the message was handed to the current client.
 */
package com.ralvalor.pmc.sc;

import com.ralvalor.pmc.pnClient.bean.PushModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushSCUtil {
	private static Logger logger = LoggerFactory.getLogger(PushSCUtil.class);
	
	private static final String PUSH_TOPIC = "msg_push";

	public static boolean sendSCMsg(PushModel pushModel, Object content,
			Serializable... receivers) {
		Map<String, Object> msgContent = new HashMap<>();
		msgContent.put("pushModel", pushModel);
		msgContent.put("content", content);
		// When no receivers are passed, the varargs give an empty array rather than null.
		msgContent.put("receivers", receivers);
		try {
			return ScClientAPI.sendMessage(PUSH_TOPIC, msgContent);
		} catch (IllegalArgumentException e) {
			logger.error("发送sc消息失败", e);
		}
		return false;
	}

}
