/*
 * Turns each platform logging event into a SystemLogInfo record and saves it through the remote
 * SystemLogService. User fields come from the current operator's account when there is one.
 * Content, level, type and time come from the event, and an optional modelType comes from its
 * extra data. If saving fails, the error is logged and not passed on to the caller.
 */
package com.ralvalor.pmc.loglistener;

import com.ralvalor.platform.log.LogListener;
import com.ralvalor.platform.log.LoggingEvent;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PmcLogListener implements LogListener {

	private Logger logger = LoggerFactory.getLogger(getClass());

	public void log(LoggingEvent event) {
		Account account = ((Account) OperatorUtil.getOperator().getCurrUser());

		SystemLogService systemLogService = DefaultServiceRefer
				.getServiceRefer(SystemLogService.class);

		SystemLogInfo systemLog = new SystemLogInfo();
		if (account != null) {
			systemLog.setCardId(account.getCardNo());
			systemLog.setIp(account.getIp());
			// 登陆地
			systemLog.setAddress(account.getAddress());
			// 操作人
			systemLog.setAccount(account.getAccount());
		}

		systemLog.setContent(event.getContent());

		// The event level must name an ENUM_LOG_LEVEL constant, otherwise valueOf throws; the
		// stored number is that constant's value field.
		systemLog.setLogLevel(WebConstants.ENUM_LOG_LEVEL.valueOf(event.getLevel()).value);
		systemLog.setLogType(event.getType());

		systemLog.setTime(event.getTime());

		Map<String, Object> extData = event.getExtData();
		if (extData != null && extData.containsKey("modelType")) {
			// Any object whose string form is an integer works, e.g. the string "3" and the
			// Integer 3 both store 3.
			systemLog.setModelType(Integer.valueOf(extData.get("modelType").toString()));
		}

		try {
			systemLogService.saveLog(systemLog);

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

}
