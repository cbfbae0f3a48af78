/*
 * Sends a template SMS carrying an auth code and a validity time through a REST SMS SDK client,
 * and maps the gateway's status code to a ResultStatus. A static initializer reads address, port,
 * account, token and app id from system-config.properties and configures the one shared client
 * when the class loads, so every send uses that client. send returns SUCCESS, a specific failure
 * status via processErrorCode, or SEND_EXCEPTION when anything throws.
 */
package com.ralvalor.pmc.service.uk.authcode.business.implement;

import com.cloopen.rest.sdk.CCPRestSmsSDK;
import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMessage {
	/**
	 * Public so other code can read the same loaded properties.
	 */
	public static Prop smsProp;
	private static final Logger logger = LoggerFactory
			.getLogger(SendMessage.class);
	private static CCPRestSmsSDK restAPI;
	static {
		logger.debug("-----------开始读取短信配置---------");
		restAPI = new CCPRestSmsSDK();
		smsProp = PropKit.use("system-config.properties");
		String addr = smsProp.get("sms.addr");
		String port = smsProp.get("sms.port");
		String account = smsProp.get("sms.sid");
		String auth = smsProp.get("sms.token");
		String appId = smsProp.get("sms.appid");
		logger.debug("-----------已经获取短信配置，开始初始化配置---------");
		restAPI.init(addr, port);
		restAPI.setAccount(account, auth);
		restAPI.setAppId(appId);
		logger.debug("-----------初始化短信配置成功---------");
	}

	public static ResultStatus send(String phones, String tempID,
			String authCode, String validTime) {
		try {
			// Template parameters are positional: authCode fills the first placeholder and
			// validTime the second.
			Map<String, Object> result = restAPI.sendTemplateSMS(phones,
					tempID, new String[] { authCode, validTime });
			String code = (String) result.get("statusCode");
			String msg = (String) result.get("statusMsg");
			// The comparison ignores case; a null status code fails it and goes to the error
			// branch.
			if (ResultStatus.SUCCESS.getCode().equalsIgnoreCase(code)) {
				// The returned data map is only logged at debug level and is not passed back to
				// the caller.
				HashMap<String, Object> data = (HashMap<String, Object>) result
						.get("data");
				Set<String> keySet = data.keySet();
				for (String key : keySet) {
					Object object = data.get(key);
					logger.debug(key + " = " + object);
				}
				return ResultStatus.SUCCESS;
			} else {
				logger.error("错误码=" + code + " 错误信息= " + msg);
				return processErrorCode(code);
			}
		} catch (Exception e) {
			logger.error("发送短信失败" + e.getMessage(), e);
			return ResultStatus.SEND_EXCEPTION;
		}

	}

	/**
	 * Checks known statuses in a fixed order and returns the first whose code matches ignoring
	 * case; a null or unlisted code falls through to UNKNOW.
	 */
	private static ResultStatus processErrorCode(String code) {
		if (ResultStatus.APP_NOt_OPEN.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.APP_NOt_OPEN;
		}

		if (ResultStatus.APP_OFFLINE.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.APP_OFFLINE;
		}

		if (ResultStatus.CONTENT_CONVERT_ERROR.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.CONTENT_CONVERT_ERROR;
		}

		if (ResultStatus.CONTENT_NULL.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.CONTENT_NULL;
		}

		if (ResultStatus.GROUP_PAUSE.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.GROUP_PAUSE;
		}

		if (ResultStatus.OVER_LIMIT.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.OVER_LIMIT;
		}

		if (ResultStatus.RECEIVE_NULL.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.RECEIVE_NULL;
		}

		if (ResultStatus.RECEIVE_TEMP_OFFLINE.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.RECEIVE_TEMP_OFFLINE;
		}

		if (ResultStatus.RECEIVE_TEMP_PHONE_NULL.getCode().equalsIgnoreCase(
				code)) {
			return ResultStatus.RECEIVE_TEMP_PHONE_NULL;
		}
		if (ResultStatus.TEMP_ID_NULL.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.TEMP_ID_NULL;
			
		}
		
		if (ResultStatus.TEMP_NOT_EXIST.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.TEMP_NOT_EXIST;
			
		}
		
		if (ResultStatus.TEMP_ENCODE_NULL.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.TEMP_ENCODE_NULL;
			
		}
		if (ResultStatus.TEMP_DATA_NULL.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.TEMP_DATA_NULL;
			
		}
		if (ResultStatus.NET_ERROR.getCode().equalsIgnoreCase(code)) {
			return ResultStatus.NET_ERROR;
			
		}
		return ResultStatus.UNKNOW;
	}


	/**
	 * Manual entry point that sends one message with fixed arguments and prints the status, using
	 * the configuration loaded by the static initializer.
	 */
	public static void main(String[] args) {
		ResultStatus ret = send("13800000000", "19646", "dfefsf", "5");
		System.out.println(ret);
	}

}
