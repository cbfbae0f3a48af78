package com.ralvalor.pmc.service.terminalmanager.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.terminalmanager.bean.ServiceConstants;

import java.util.Map;

/**
 * 终端统计RPC接口
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface TerminalStatisticsService {

    /**
     * 统计终端在不同状态下的数量
     * @param account 账号
     */
    public Map<String, Integer> terminalMap(String account);
}
