/*
 * Loads system settings and RPC service endpoints from classpath property files, registers each
 * endpoint in the service pool, then starts the SC client with a push message callback. If either
 * property file fails to load, startup stops with a ServiceException. A failure in the SC client
 * step is only logged, so RPC services registered before it stay registered. systemProp is set
 * first so later code can read it.
 */
package com.ralvalor.platform.core;

import com.ralvalor.platform.remoting.serialize.Serialization;
import com.ralvalor.platform.rpc.consumer.Service;
import com.ralvalor.platform.rpc.consumer.ServicePool;
import com.ralvalor.pmc.sc.PushScMessageCallback;
import com.ralvalor.rcs.sc.client.api.ScClientAPI;
import com.ralvalor.rcs.sc.client.core.consumer.MessageCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class ApplicationInit {
	/**
	 * Stays null until initialize has loaded the system configuration file.
	 */
	public static Properties systemProp;

	private static final Logger logger = LoggerFactory.getLogger(ApplicationInit.class);

	public static void initialize() {
		try {
			systemProp = PropertiesLoaderUtils.loadAllProperties("system-config.properties");

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw ServiceException.create(0, "系统初始化失败:加载系统配置文件(system-config.properties)失败", e);
		}

		Properties prop = null;

		try {
			prop = PropertiesLoaderUtils.loadAllProperties("rpc-service.properties");

		} catch (IOException e) {
			throw ServiceException.create(0, "系统初始化失败", e);
		}

		Service rpcService = null;

		// "services" is a "|"-separated list of names, e.g. "a|b" gives two services, each
		// configured by keys such as a.ip, a.port and b.ip, b.port.
		String[] rpcServices = StringUtils.split(prop.getProperty("services"), "|");
		for (String service : rpcServices) {
			rpcService = new Service();

			rpcService.setAddr(prop.getProperty(service + ".ip"));
			// A missing or non-numeric port makes parseInt throw, which ends initialization before
			// any later service is registered.
			rpcService.setPort(Integer.parseInt(prop.getProperty(service + ".port")));

			if (prop.containsKey(service + ".serialization")) {
				// The value must match a Serialization constant name exactly, otherwise valueOf
				// throws.
				rpcService.setSerialization(Serialization.valueOf(prop.getProperty(service + ".serialization")));
			}

			// 超时时间
			if (prop.containsKey(service + ".timeoutMillis")) {
				rpcService.setTimeoutMillis(Long.valueOf(prop.getProperty(service + ".timeoutMillis")));
			}

			ServicePool.addService(service, rpcService);

			logger.debug("注册普通rpc service（{}==>{}:{}）成功", service, rpcService.getAddr(), rpcService.getPort());
		}

		// SC客户端初始化
		try {
			// 读客户端配置文件sc_client_config.json
			String clientCfgPath = URLDecoder.decode(Thread.currentThread().getContextClassLoader()
					.getResource("sc_client_config.json").getPath(), "UTF-8");
			// The resource path is URL-decoded first because URL paths escape characters such as
			// spaces as %20.
			ScClientAPI.initClient(clientCfgPath);
			ScClientAPI.registerMsgCallback(new MessageCallback[] { new PushScMessageCallback() });

		} catch (Exception e) {
			logger.error("初始化sc客户端失败", e);
		}
	}

}
