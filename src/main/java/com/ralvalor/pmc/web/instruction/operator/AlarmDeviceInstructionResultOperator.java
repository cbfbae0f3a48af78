/*
 * Handles results of the CMD_ALARM instruction. It looks up the user bound to the result's IMEI.
 * It writes a system log entry only for status 2 or 3, and then writes an operations log through
 * the base class for every result.
 */
package com.ralvalor.pmc.web.instruction.operator;

import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * [功能描述]:报警
 */
@Component
public class AlarmDeviceInstructionResultOperator extends InstructionResultOperator {

	@Override
	protected String getType() {
		return "CMD_ALARM";
	}

	@Override
	public void process(InstructionResultBean instructionResultBean) {

		UserInfo userInfo = getUserInfo(instructionResultBean.getImei());

		// 保存系统日志
		String logContent = getInstructionResultMsg(InstructionResultOperator.instructionNameMap.get(instructionResultBean.getInstructionId()), instructionResultBean.getInstructionResultStatus(), "对设备【" + userInfo.getDeviceName() + "】管控：");
		// getInstructionResultMsg returns null for any status other than 2 (failure) or 3
		// (success), so other statuses skip the system log but still reach saveManagerLog.
		if (StringUtils.isNotEmpty(logContent)) {
			UserInfo user = getUserInfo(instructionResultBean.getImei());
			updateOperatorLog(user.getAccount(), null, logContent);
		}
		// 运维日志
		saveManagerLog(instructionResultBean.getInstructionSeq(), userInfo.getAccount(), instructionResultBean.getImei(), instructionResultBean.getInstructionResultStatus());

	}

}
