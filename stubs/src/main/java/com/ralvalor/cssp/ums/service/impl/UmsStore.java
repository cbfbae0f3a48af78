// Stand-in for the account server UMS (com.ralvalor.cssp.ums): the ums database shared by the
// UMS and RAS stand-ins. t_card holds initialised cards (USB Keys) with their certificate
// serial; t_account the accounts; t_account_asset the terminals bound to an account
// (n_asset_type is the Type's ordinal + 1, c_asset_identify the terminal's identity, the card number
// for a USB Key).
package com.ralvalor.cssp.ums.service.impl;

import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.platform.microservice.db.nutz.Dao;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.entity.Record;

public class UmsStore {
    public static final int CERT_FROZEN = 1;
    public static final int CERT_REVOKED = 2;

    final Dao dao = Dao.use("db::ums");

    public static int typeCode(Type type) {
        return type.ordinal() + 1;
    }

    /** 卡不可用时的问题名（CARD_NOT_EXIST、CARD_SN_NOT_ACCORD、CERT_FREEZE、CERT_REVOKED），可用时为null */
    public String cardProblem(String cardNo, String certSn) {
        Record card = card(cardNo);
        if (card == null) {
            return "CARD_NOT_EXIST";
        }
        if (!card.getString("c_cert_sn").equalsIgnoreCase(certSn)) {
            return "CARD_SN_NOT_ACCORD";
        }
        int status = card.getInt("n_cert_status");
        return status == CERT_FROZEN ? "CERT_FREEZE" : status == CERT_REVOKED ? "CERT_REVOKED" : null;
    }

    /**
     * 把设备绑定到帐号：设备标识即卡号时是USB Key，否则是带该安全卡的手机
     *
     * @return 设备名称
     */
    public String bind(String account, String cardNo, String certSn, String deviceId) {
        Type type = cardNo.equals(deviceId) ? Type.USBKey : Type.PHONE;
        String deviceName = type.name() + " " + cardNo;
        dao.insert("t_account_asset", Chain.make("c_account", account).add("n_asset_type", typeCode(type))
                .add("c_asset_type", type.name()).add("c_asset_identify", deviceId.toLowerCase())
                .add("c_card_no", cardNo).add("c_device_name", deviceName).add("c_serial_code", certSn)
                .add("n_time", System.currentTimeMillis()));
        return deviceName;
    }

    /**
     * 新建帐号并绑定注册用的设备
     *
     * @return 设备名称
     */
    public String createAccount(String account, String pwd, String mobile, String cardNo, String certSn,
            String deviceId) {
        dao.insert("t_account", Chain.make("c_account", account).add("c_pwd", pwd).add("c_mobile", mobile));
        return bind(account, cardNo, certSn, deviceId);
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

    /** 卡（USB Key或带该卡的设备）绑定的帐号，未绑定时为null */
    public String accountOfCard(String cardNo) {
        Record asset = dao.fetch("t_account_asset", Cnd.where("c_card_no", "=", cardNo));
        return asset == null ? null : asset.getString("c_account");
    }

    public Record asset(String identity) {
        return dao.fetch("t_account_asset", Cnd.where("c_asset_identify", "=", identity));
    }
}
