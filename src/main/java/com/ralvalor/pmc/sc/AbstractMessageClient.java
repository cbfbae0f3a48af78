/*
 * Base for message clients. After construction each subclass registers itself with ScClientAPI
 * under its getServiceId. ScClientAPI later selects one, calls start, and then routes send calls
 * to it.
 */
package com.ralvalor.pmc.sc;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息客户端抽象类
 */
public abstract  class AbstractMessageClient {
	/**
	 * Package-visible static logger, also used by the subclasses in this package.
	 */
	static Logger logger = LoggerFactory.getLogger(AbstractMessageClient.class);

	@PostConstruct
	public void init() {
		try {
			logger.debug("装载消息服务->{}, class->{}", getServiceId(), this.getClass().getName());
			// A registration failure is only logged, so bean creation continues without the
			// client.
			ScClientAPI.push(getServiceId(), this);
		} catch (Exception e) {
			logger.error("装载消息服务失败", e);
		}
	}
	
	public abstract void start() throws Exception;

	public abstract String getServiceId();

	public abstract void send(String topic, Object content) throws Exception;
	
}
