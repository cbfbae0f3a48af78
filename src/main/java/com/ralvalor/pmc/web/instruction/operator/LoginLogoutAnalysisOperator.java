/*
 * Consumes device online and offline records from a Redis reliable queue. Each message is a string
 * of fields separated by '@'. It is parsed into a LoginLogoutInfo and passed to
 * InstructionReceiverService, which saves or updates the terminal's online state. The boolean
 * returned reports to the queue whether the message was handled.
 */
package com.ralvalor.pmc.web.instruction.operator;

import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.redis.reliablequeue.ConsumeCallback;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.service.instruction.http.service.InstructionReceiverService;
import com.ralvalor.pmc.web.instruction.bean.LoginLogoutInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * [功能描述]:上下线解析类
 */
@Component
public class LoginLogoutAnalysisOperator implements ConsumeCallback {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Expects imei@status@time@ip, for example "abc@1@12345@host" gives IMEI "abc", status 1, time
	 * 12345 and IP "host". StringUtils.split drops empty tokens, so an empty field shifts the
	 * later ones. Fewer than four tokens or non-numeric fields throw an exception.
	 */
	private LoginLogoutInfo getLoginLogoutInfo(String data) {
		String[] dataArray = StringUtils.split(data, '@');
		LoginLogoutInfo loginLogoutInfo = new LoginLogoutInfo();
		loginLogoutInfo.setImei(dataArray[0]);
		loginLogoutInfo.setOnlineStatus(Integer.valueOf(dataArray[1]));
		loginLogoutInfo.setLoginOrLogoutTime(Long.valueOf(dataArray[2]));
		loginLogoutInfo.setIp(dataArray[3]);
		return loginLogoutInfo;
	}

	@Override
	public boolean consume(String name, String data) {
		try {
			// Empty messages are logged as a warning and still return true, so they count as
			// handled.
			if (StringUtils.isNotEmpty(data)) {
				LoginLogoutInfo loginLogoutInfo = getLoginLogoutInfo(data);
				InstructionReceiverService instructionService = DefaultServiceRefer.getServiceRefer(InstructionReceiverService.class);
				instructionService.doSaveOrUpdateTerminalOnline(loginLogoutInfo);
				return true;
			} else {
				logger.warn("接收数据为空");
				return true;
			}
		} catch (Exception e) {
			logger.error("解析上下线数据出错:{}", e);
			// Parse errors and service failures both end here and report the message as not
			// handled.
			return false;
		}
	}
}
