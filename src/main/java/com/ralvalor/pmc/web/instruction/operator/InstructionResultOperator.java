/*
 * Defines the shared behaviour of instruction result handlers. Each Spring-managed subclass
 * registers itself with InstructionResultOperatorFactory under its getType code once construction
 * finishes. Callers then fetch it by instruction id and call process. Subclasses turn the result
 * status into a message with getInstructionResultMsg and resolve the device's account with
 * getUserInfo. They write a system log entry with updateOperatorLog and an operations log entry
 * with saveManagerLog. The helpers reach remote services through proxies obtained at construction
 * time.
 */
package com.ralvalor.pmc.web.instruction.operator;

import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.exception.MutilInstructionException;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.service.interfaces.TerminalManagerLogService;
import com.ralvalor.pmc.web.bean.WebConstants;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.codec.binary.Base64;

public abstract class InstructionResultOperator {

	/**
	 * Uses getClass(), so log output is attributed to the concrete subclass.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/** 设备日志信息*/
	public static final String LOG_DEVICE = "对设备【{}】管控：";
	/** 日志描述信息：指令执行失败*/
	public static final String LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED = "失败";
	/** 日志描述信息：指令执行成功*/
	public static final String LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS = "成功";

	/** 系统日志服务*/
	private SystemLogService systemLogService = DefaultServiceRefer.getServiceRefer(SystemLogService.class);
	/**
	 * Account lookups by IMEI go through this proxy; getUserInfo is its only user here.
	 */
	private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);
	TerminalManagerLogService terminalManagerLogService = DefaultServiceRefer.getServiceRefer(TerminalManagerLogService.class);

	/**
	 * Runs after Spring builds the bean, which is how every annotated subclass enters the factory.
	 * If the type is already registered, the factory throws and the error is only logged, so the
	 * earlier bean keeps the type and this one is never looked up.
	 */
	@PostConstruct
	public void init() {
		try {
			logger.debug("初始化指令->{}, class->{}", getType(), this.getClass().getName());
			InstructionResultOperatorFactory.push(getType(), this);
		} catch (MutilInstructionException e) {
			logger.error("初始化指令失败", e);
		}
	}

	/***
	 * 方法描述:指令分析类型
	 */
	public abstract void process(InstructionResultBean instructionResultBean);

	/**
	 * 方法描述:指令处理器的类型
	 */
	protected abstract String getType();

	/**
	 * Returns null for null input or for any decoding failure, which is logged, so callers must
	 * handle null.
	 */
	protected String fromBase64(String base64Str) {
		if (base64Str == null) {
			return null;
		}

		String result;
		try {
			result = new String(Base64.decodeBase64(base64Str.getBytes("UTF-8")), "UTF-8");
			return result;
		} catch (Exception e) {
			logger.error("解析指令处理返回结果失败", e);
		}
		return null;
	}

	/***
	 * 方法描述: 获取指令处理结果
	 *
	 * @param type    操作名称
	 * @param status    指令结果状态
	 * @param logDevice 日志详情
	 * @return
	 */
	protected String getInstructionResultMsg(String type, int status, String logDevice) {
		String msg = null;
		// Only status 2 (failure) and 3 (success) produce text; for example, prefix "P", type "T"
		// and status 3 give "P" + "T" + LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS. Every other
		// status returns null.
		switch(status) {
		case 2:
			msg = logDevice + type + LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED;
			break;
		case 3:
			msg = logDevice + type + LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS;
			break;
		default:
			break;
		}
		return msg;
	}

	/** 指令码与描述对应*/
	protected static Map<String, String> instructionNameMap = new HashMap<String, String>();
	static{
		instructionNameMap.put("CMD_ALARM", "【警报】");
		instructionNameMap.put("CMD_DEL_DEVICE", "【擦除设备】");
		instructionNameMap.put("CMD_LOCATE_REAL_TIME", "【定位】");
		instructionNameMap.put("CMD_REMOTE_LOCK", "【冻结】");
		instructionNameMap.put("CMD_PHOTOGRAPH", "【拍照】");
	}


	/***
	 * 方法描述: 保存日志
	 *
	 * @param systemLog
	 */
	public void saveLog(SystemLogInfo systemLog) {
		// Always overwrites the time. Service exceptions are logged and swallowed, so a failed
		// system log never interrupts the caller.
		systemLog.setTime(System.currentTimeMillis());
		try {
			systemLogService.saveLog(systemLog);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/***
	 * 方法描述: 保存用户操作日志
	 *
	 * @param account
	 * @param ip
	 * @param content
	 */
	public void updateOperatorLog(String account, String ip, String content) {
		// 保存系统日志
		SystemLogInfo systemLog = new SystemLogInfo();
		// Every entry written here is an instruction log at info level.
		systemLog.setLogType(WebConstants.ENUM_LOG_TYPE.InstructionLog.value);
		systemLog.setLogLevel(WebConstants.ENUM_LOG_LEVEL.info.value);
		systemLog.setAccount(account);
		systemLog.setIp(ip);
		systemLog.setContent(content);
		systemLog.setTime(System.currentTimeMillis());
		saveLog(systemLog);
	}

	/***
	 * 方法描述:保存运维日志
	 */
	protected void saveManagerLog(String seq, String account, String imei, Integer resultStatus) {
		TerminalManagerLog managerLog = new TerminalManagerLog();
		managerLog.setAccount(account);
		managerLog.setInstructionSeq(seq);
		managerLog.setCreateTime(System.currentTimeMillis());
		// The IMEI is stored lower-cased and must be non-null.
		managerLog.setAssetIdentify(imei.toLowerCase());
		managerLog.setInstructionId(getType());
		managerLog.setInstructionTime(System.currentTimeMillis());
		// The empty prefix gives just the instruction name and outcome, or null content for
		// statuses other than 2 and 3.
		managerLog.setLogContent(getInstructionResultMsg(InstructionResultOperator.instructionNameMap.get(getType()), resultStatus, ""));
		managerLog.setResultStatus(resultStatus);
		// Unlike saveLog, exceptions from this service are not caught, so they propagate out of
		// process.
		terminalManagerLogService.saveLog(managerLog);
	}

	/**
	 * Returns the user only when the service reports status 1. Status 2 (no data) and any other
	 * status yield null. The IMEI is lower-cased before the query.
	 */
	protected UserInfo getUserInfo(String imei) {
		ResultBean commonResult = accountService.queryUserInfo(imei.toLowerCase());
		switch (commonResult.getResultStatus()) {
		case 1:
			// 查询成功
			UserInfo user = (UserInfo) commonResult.getInfo();
			return user;
		case 2:
			// 数据不存在
			return null;
		default:
			return null;
		}
	}

}
