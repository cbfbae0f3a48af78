/*
 * Reads and writes account records in the PMC database through the Dao, keyed by the account
 * string. saveAccount first calls getPmcAccount to decide between an insert and an update, so the
 * account column acts as the lookup key.
 */
package com.ralvalor.pmc.service.account.business.impl;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.account.bean.TPmcAccountInfo;
import com.ralvalor.pmc.service.account.business.interfaces.IPmcAccountBusiness;
import com.ralvalor.pmc.service.core.PMC;

import java.util.List;

import org.nutz.dao.Cnd;
import org.springframework.stereotype.Service;

/**
 * @description: pmc配置账户实现
 */
@Service
public class PmcAccountBusinessImpl implements IPmcAccountBusiness {

    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public TPmcAccountInfo getPmcAccount(String account) {
        return dao.fetch(TPmcAccountInfo.class, Cnd.where("account", "=", account));
    }

    @Override
    public void saveAccount(TPmcAccountInfo accountInfo) {
        TPmcAccountInfo account = getPmcAccount(accountInfo.getAccount());
        if (account == null) {
            dao.insert(accountInfo);
        } else {
            // The stored id is copied so the update targets the existing row; updateIgnoreNull
            // leaves columns unchanged when their field in accountInfo is null.
            accountInfo.setId(account.getId());
            dao.updateIgnoreNull(accountInfo);
        }
    }

    @Override
    public List<TPmcAccountInfo> queryListByAccounts(List<String> accounts) {
        return dao.query(TPmcAccountInfo.class, Cnd.where("account", "in", accounts));
    }

}
