/*
 * Stores auth code records in the PMC database and looks them up through a Dao bound once per
 * instance. Both lookups only match rows whose createTime is after a caller-given cutoff. They
 * order the matches newest first and fetch a single record, so the caller gets the most recent
 * match.
 */
package com.ralvalor.pmc.service.uk.authcode.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;
import com.ralvalor.pmc.service.uk.authcode.business.interfaces.UkAuthcodeServiceBusiness;

import org.nutz.dao.Cnd;
import org.springframework.stereotype.Service;

@Service
public class UkAuthcodeServiceBusinessImpl implements UkAuthcodeServiceBusiness {

    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public void saveUkAuthcode(UkAuthcode ukAuthcode) {
        dao.insert(ukAuthcode);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String message) {
        // The comparison is strict, so a record created exactly at the cutoff instant is not
        // matched.
        Cnd cnd = Cnd.where("message", "=", message).and("createTime", ">", time);
        // Descending order makes fetch pick the newest of several matching records.
        cnd.getOrderBy().desc("createTime");
        return dao.fetch(UkAuthcode.class, cnd);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String cardNO,String certSn) {
        // All three conditions must hold, so the same card number under a different certSn is not
        // matched.
        Cnd cnd = Cnd.where("createTime", ">", time).and("cardNo", "=", cardNO).and("certSn", "=", certSn);
        cnd.getOrderBy().desc("createTime");
        return dao.fetch(UkAuthcode.class, cnd);
    }
}
