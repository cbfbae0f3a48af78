// Stand-in for the account server UMS (com.ralvalor.cssp.ums): the ums database shared by the
// UMS and RAS stand-ins. t_card holds initialised cards (USB Keys) with their certificate
// serial; t_account the accounts; t_account_asset the terminals bound to an account
// (n_asset_type is the Type's ordinal + 1, c_identity the terminal's identity, the card number
// for a USB Key).
package com.ralvalor.cssp.ums.service.impl;

import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.platform.microservice.db.nutz.Dao;

import org.nutz.dao.Cnd;
import org.nutz.dao.entity.Record;

public class UmsStore {
    public static final int CERT_FROZEN = 1;
    public static final int CERT_REVOKED = 2;

    final Dao dao = Dao.use("db::ums");

    public static int typeCode(Type type) {
        return type.ordinal() + 1;
    }

    public Record card(String cardNo) {
        return dao.fetch("t_card", Cnd.where("c_card_no", "=", cardNo));
    }

    public Record account(String account) {
        return dao.fetch("t_account", Cnd.where("c_account", "=", account));
    }

    public Record accountByMobile(String mobile) {
        return dao.fetch("t_account", Cnd.where("c_mobile", "=", mobile));
    }

    /** 卡绑定的帐号，未绑定时为null */
    public String accountOfCard(String cardNo) {
        Record asset = dao.fetch("t_account_asset",
                Cnd.where("c_card_no", "=", cardNo).and("n_asset_type", "=", typeCode(Type.USBKey)));
        return asset == null ? null : asset.getString("c_account");
    }

    public Record asset(String identity) {
        return dao.fetch("t_account_asset", Cnd.where("c_identity", "=", identity));
    }
}
