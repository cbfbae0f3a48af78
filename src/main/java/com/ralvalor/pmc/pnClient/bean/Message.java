package com.ralvalor.pmc.pnClient.bean;

import java.io.Serializable;

/**
 * 推送给终端或浏览器的消息
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private PushModel pushModel;

	private Object content;

	public Message(PushModel pushModel, Object content) {
		this.pushModel = pushModel;
		this.content = content;
	}

	public PushModel getPushModel() {
		return pushModel;
	}

	public Object getContent() {
		return content;
	}

	/**
	 * The title is the enum constant name. For example, updatePhone is sent as title
	 * "moa:updatePhone".
	 */
	public String getTitle() {
		return pushModel.name();
	}
}
