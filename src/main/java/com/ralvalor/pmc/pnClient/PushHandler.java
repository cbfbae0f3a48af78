package com.ralvalor.pmc.pnClient;

import com.ralvalor.pmc.pnClient.bean.Message;

import java.io.Serializable;

/**
 * 消息推送抽象接口
 */
public interface PushHandler {

	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param receivers
	 */
	boolean send(Message message, Serializable... receivers);

}
