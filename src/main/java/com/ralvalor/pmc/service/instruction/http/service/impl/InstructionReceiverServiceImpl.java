/*
 * Spring service implementing InstructionReceiverService as a thin pass-through: each method
 * forwards its bean unchanged to the injected InstructionBusiness and returns that call's result,
 * so all handling of results, login or logout records and push status lives there.
 */
package com.ralvalor.pmc.service.instruction.http.service.impl;

import com.ralvalor.pmc.service.instruction.business.InstructionBusiness;
import com.ralvalor.pmc.service.instruction.http.service.InstructionReceiverService;
import com.ralvalor.pmc.web.instruction.bean.InstructionPushStatus;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;
import com.ralvalor.pmc.web.instruction.bean.LoginLogoutInfo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * mdms结果接口实现
 */
@Service
public class InstructionReceiverServiceImpl implements InstructionReceiverService {

    @Autowired
    private InstructionBusiness instructionBusiness;

    /**
     * Returns InstructionBusiness's boolean as is; no checks are made here, so a null bean reaches
     * the business layer.
     */
    public boolean doInstructionResult(InstructionResultBean bean) {
        return instructionBusiness.doInstructionResult(bean);
    }

    public void doSaveOrUpdateTerminalOnline(LoginLogoutInfo loginLogoutInfo) {
        instructionBusiness.doSaveOrUpdateTerminalOnline(loginLogoutInfo);
    }

    /**
     * 更新指令推送状态
     */
    public Map<String, Object> updateInstructionStatus(InstructionPushStatus status) {
        return instructionBusiness.updateInstructionStatus(status);
    }


}
