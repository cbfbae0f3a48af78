package com.ralvalor.pmc.service.uk.authcode.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;
import com.ralvalor.pmc.service.uk.authcode.business.interfaces.UkAuthcodeServiceBusiness;

import org.nutz.dao.Cnd;
import org.springframework.stereotype.Service;

@Service
public class UkAuthcodeServiceBusinessImpl implements UkAuthcodeServiceBusiness {

    private Dao dao = Dao.use("db::pmc");

    @Override
    public void saveUkAuthcode(UkAuthcode ukAuthcode) {
        dao.insert(ukAuthcode);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String message) {
        Cnd orderBy = Cnd.where("message", "=", message).and("createTime", ">", time);
        orderBy.getOrderBy().desc("createTime");
        return dao.fetch(UkAuthcode.class, orderBy);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String cardNO,String certSn) {
        Cnd orderBy = Cnd.where("createTime", ">", time).and("cardNo", "=", cardNO).and("certSn", "=", certSn);
        orderBy.getOrderBy().desc("createTime");
        return dao.fetch(UkAuthcode.class, orderBy);
    }
}
