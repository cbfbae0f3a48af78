/*
 * Declares the remote operations that receive instruction feedback. One takes an instruction
 * result bean and returns whether it was handled. One saves or updates a terminal's online state
 * from login or logout info and returns nothing. One takes a push status bean and returns a map.
 * The interface imposes no order on these calls.
 */
package com.ralvalor.pmc.service.instruction.http.service;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.web.instruction.bean.InstructionPushStatus;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;
import com.ralvalor.pmc.web.instruction.bean.LoginLogoutInfo;
import com.ralvalor.pmc.web.instruction.bean.ServiceConstants;

import java.util.Map;

/**
 * Shares ServiceConstants.SERVICE_CODE with AuthCheckService, so both interfaces are annotated
 * with one service code.
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface InstructionReceiverService {

    /**
     * 处理指令结果
     *
     * @param instructionResultBean 指令结果实体
     * @return 指令结果是否处理成功
     */
    public boolean doInstructionResult(InstructionResultBean instructionResultBean);

    /**
     * 处理手机登录登出信息
     *
     * @param loginLogoutInfo 登录登出信息
     */
    public void doSaveOrUpdateTerminalOnline(LoginLogoutInfo loginLogoutInfo);

    /**
     * 修改指令下发状态
     *
     * @param instructionPushStatus 指令下发状态
     */
    public Map<String, Object> updateInstructionStatus(InstructionPushStatus instructionPushStatus);
}
