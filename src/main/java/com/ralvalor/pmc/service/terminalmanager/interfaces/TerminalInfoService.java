package com.ralvalor.pmc.service.terminalmanager.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.terminalmanager.bean.ServiceConstants;

import java.util.List;
import java.util.Map;

/**
 * 获取设备信息接口
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface TerminalInfoService {

    /**
     * 查询用户下所有终端采用锁的最后登录时间
     * @param account 用户帐号
     * @param cardNos USBKey卡号
     * @return
     */
    public Map<String,String> getUSBKeyLastLoginTime(String account,List<String> cardNos);

    /**
     * 批量查询终端在线状态信息
     * @return
     */
    public Map<String, String> queryTermnalOnlineStatusList(List<String> imeis);

}
