package com.ralvalor.pmc.service.http.business;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.web.instruction.bean.AmsAccountAsset;

import org.nutz.dao.Cnd;
import org.springframework.stereotype.Service;

/**
 * 按终端标识查询其绑定的帐号（帐号资产在ums库）
 */
@Service
public class QueryAccountBusiness {

    /**
     * Account assets live in the UMS database, not the PMC database that holds the instruction
     * tables.
     */
    private Dao dao = Dao.use(PMC.DB_UMS);

    public AmsAccountAsset getAccountByIdentify(String identify) {
        // Returns null when no asset matches; the match is exact equality.
        return dao.fetch(AmsAccountAsset.class, Cnd.where("assetIdentify", "=", identify));
    }
}
