/*
 * Exposes account lookup and save by delegating to the injected business layer, and turns a batch
 * lookup into a map from account string to record.
 */
package com.ralvalor.pmc.service.account.impl;

import com.ralvalor.pmc.service.account.bean.TPmcAccountInfo;
import com.ralvalor.pmc.service.account.business.interfaces.IPmcAccountBusiness;
import com.ralvalor.pmc.service.account.interfaces.IPmcAccountService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: pmc账户管理
 */
@Service
public class PmcAccountServiceImpl implements IPmcAccountService {

    @Autowired
    private IPmcAccountBusiness pmcAccountBusiness;

    public TPmcAccountInfo getPmcAccount(String account) {
        return pmcAccountBusiness.getPmcAccount(account);
    }

    public void saveAccount(TPmcAccountInfo accountInfo) {
        pmcAccountBusiness.saveAccount(accountInfo);
    }

    public Map<String, TPmcAccountInfo> queryUsersMap(List<String> accounts) {

        List<TPmcAccountInfo> list = pmcAccountBusiness.queryListByAccounts(accounts);

        Map<String, TPmcAccountInfo> map = new HashMap<>();
        // Records are keyed by getAccount, so a later record with the same account replaces an
        // earlier one, and requested accounts with no record are absent from the map.
        for (TPmcAccountInfo accountInfo : list) {
            map.put(accountInfo.getAccount(), accountInfo);
        }

        return map;
    }

}
