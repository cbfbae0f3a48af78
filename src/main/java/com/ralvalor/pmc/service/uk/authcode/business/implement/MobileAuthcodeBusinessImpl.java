/*
 * Stores mobile auth-code records and finds the newest one for a mobile number and card number
 * created after a cutoff, optionally narrowed by certificate serial. Both methods share one Dao
 * bound to the PMC database.
 */
package com.ralvalor.pmc.service.uk.authcode.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.uk.authcode.business.interfaces.MobileAuthcodeBusiness;

import org.apache.commons.lang3.StringUtils;
import org.nutz.dao.Cnd;
import org.springframework.stereotype.Service;

@Service
public class MobileAuthcodeBusinessImpl implements MobileAuthcodeBusiness{

    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public void saveMobileAuthcode(MobileAuthcode authcode) {
        dao.insert(authcode);
    }

    @Override
    public MobileAuthcode queryMobileAuthcode(long time ,String mobile,String cardNO,String certSn) {
        // The createTime test is strict, so a record created exactly at the cutoff is excluded;
        // the service caller passes an absolute cutoff in milliseconds.
        Cnd cnd = Cnd.where("createTime",">",time)
                .and("mobile","=",mobile)
                .and("cardNo","=",cardNO);
        // A null or blank certSn drops the certificate condition, so records for any certificate
        // match.
        if(StringUtils.isNotBlank(certSn)){
            cnd.and("certSn","=",certSn);
        }
        // Descending createTime makes the single fetched row the most recent match.
        cnd.getOrderBy().desc("createTime");
        return dao.fetch(MobileAuthcode.class,cnd);
    }
}
