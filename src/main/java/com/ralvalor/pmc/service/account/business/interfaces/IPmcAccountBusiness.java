package com.ralvalor.pmc.service.account.business.interfaces;

import com.ralvalor.pmc.service.account.bean.TPmcAccountInfo;

import java.util.List;

/**
 * @description: pmc配置账户管理
 */
public interface IPmcAccountBusiness {

    /**
     * 根据账号查询账户信息
     *
     * @param account
     * @return
     */
    TPmcAccountInfo getPmcAccount(String account);

    /**
     * 保存账号信息
     *
     * @param accountInfo
     */
    void saveAccount(TPmcAccountInfo accountInfo);

    /**
     * 查询账户列表信息
     *
     * @param accounts
     * @return
     */
    List<TPmcAccountInfo> queryListByAccounts(List<String> accounts);

}
