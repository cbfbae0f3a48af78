package com.ralvalor.pmc.service.account.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.account.bean.TPmcAccountInfo;
import com.ralvalor.pmc.service.bean.ServiceConstants;

import java.util.List;
import java.util.Map;

/**
 * @description: pmc账户管理服务
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface IPmcAccountService {

    /**
     * 保存账号信息，已存在时更新
     */
    void saveAccount(TPmcAccountInfo accountInfo);

    /**
     * 查询账户信息，key为账号
     */
    Map<String, TPmcAccountInfo> queryUsersMap(List<String> accounts);
}
