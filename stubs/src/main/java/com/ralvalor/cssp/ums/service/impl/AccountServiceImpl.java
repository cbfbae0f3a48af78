// Stand-in for the account server UMS (com.ralvalor.cssp.ums): accounts, users and the
// terminals bound to them, kept in the ums database.
package com.ralvalor.cssp.ums.service.impl;

import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.model.Device;
import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Result;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.model.User;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;

import com.ralvalor.pmc.upload.UploadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.entity.Record;
import org.springframework.stereotype.Service;

@Service
public class AccountServiceImpl implements IAccountService {
    private final UmsStore store = new UmsStore();

    @Override
    public ResultBean queryUserInfo(String identity) {
        ResultBean result = new ResultBean();
        Record asset = store.asset(identity);
        Record account = asset == null ? null : store.account(asset.getString("c_account"));
        if (account != null) {
            UserInfo user = new UserInfo();
            user.setAccount(account.getString("c_account"));
            user.setNickName(account.getString("c_nick_name"));
            user.setMobile(account.getString("c_mobile"));
            user.setAvatar(account.getString("c_avatar"));
            user.setSuffix(account.getString("c_suffix"));
            user.setDeviceName(asset.getString("c_device_name"));
            result.setResultStatus(1);
            result.setInfo(user);
        }
        return result;
    }

    private static DeviceInfo toDevice(Record asset) {
        DeviceInfo device = new DeviceInfo();
        device.setAccount(asset.getString("c_account"));
        device.setType(Type.values()[asset.getInt("n_asset_type") - 1]);
        device.setIdentity(asset.getString("c_asset_identify"));
        device.setCardNo(asset.getString("c_card_no"));
        device.setDeviceName(asset.getString("c_device_name"));
        device.setSerialCode(asset.getString("c_serial_code"));
        device.setBindTime(asset.getLong("n_time", 0));
        return device;
    }

    @Override
    public List<DeviceInfo> queryDevices(String account) {
        List<DeviceInfo> devices = new ArrayList<>();
        for (Record asset : store.dao.query("t_account_asset", Cnd.where("c_account", "=", account).asc("n_id"))) {
            devices.add(toDevice(asset));
        }
        return devices;
    }

    @Override
    public String queryAccountByMobile(String mobile) {
        Record account = store.accountByMobile(mobile);
        return account == null ? null : account.getString("c_account");
    }

    @Override
    public String getAccountByCardNo(String cardNo) {
        return store.accountOfCard(cardNo);
    }

    @Override
    public boolean checkAccountExist(String account) {
        return store.account(account) != null;
    }

    @Override
    public int checkCardStatus(CardInfo cardInfo) {
        if (store.account(cardInfo.getAccount()) == null) {
            return 2;
        }
        String problem = store.cardProblem(cardInfo.getCardNo(), cardInfo.getSn());
        if ("CARD_SN_NOT_ACCORD".equals(problem)) {
            return 5;
        }
        if ("CERT_FREEZE".equals(problem)) {
            return 6;
        }
        if ("CERT_REVOKED".equals(problem)) {
            return 7;
        }
        String cardAccount = problem == null ? store.accountOfCard(cardInfo.getCardNo()) : null;
        if (cardAccount == null) {
            return 3;
        }
        return cardAccount.equals(cardInfo.getAccount()) ? 1 : 4;
    }

    @Override
    public boolean modifyPwd(String account, String pwd) {
        return store.dao.update("t_account", Chain.make("c_pwd", pwd), Cnd.where("c_account", "=", account)) == 1;
    }

    @Override
    public int updateUser(User user) {
        Chain chain = Chain.make("c_account", user.getAccount());
        if (user.getNickName() != null) {
            chain.add("c_nick_name", user.getNickName());
        }
        if (user.getMobile() != null) {
            chain.add("c_mobile", user.getMobile());
        }
        if (user.getAvatar() != null) {
            // the account server keeps the avatar's thumbnail in the file server PMC downloads it from
            chain.add("c_avatar", user.getAvatar()).add("c_suffix", user.getSuffix()).add("c_thumbnail_path",
                    uploadThumbnail(user.getSuffix(), user.getAvatar()));
        }
        return store.dao.update("t_account", chain, Cnd.where("c_account", "=", user.getAccount()));
    }

    @Override
    public DeviceInfo queryDeviceByCardNo(String cardNo) {
        Record asset = store.dao.fetch("t_account_asset", Cnd.where("c_card_no", "=", cardNo));
        if (asset != null) {
            return toDevice(asset);
        }
        // a card not bound yet: what the asset library knows of it
        DeviceInfo device = new DeviceInfo();
        device.setCardNo(cardNo);
        device.setType(Type.USBKey);
        device.setSerialCode(querySerialCodeByCardNo(cardNo));
        return device;
    }

    private static String uploadThumbnail(String suffix, String avatar) {
        try {
            return UploadFactory.getInstance().upload(suffix, avatar);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Result getUserInfo(String cardNo) {
        Result result = new Result();
        Record asset = store.dao.fetch("t_account_asset", Cnd.where("c_card_no", "=", cardNo));
        Record account = asset == null ? null : store.account(asset.getString("c_account"));
        if (account == null) {
            result.setResultStatus(2);
            return result;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("inf", account.getString("c_account"));
        info.put("deviceName", asset.getString("c_device_name"));
        info.put("nickName", account.getString("c_nick_name"));
        info.put("mobile", account.getString("c_mobile"));
        if (account.getString("c_thumbnail_path") != null) {
            info.put("thumbnailName", "thumbnail." + account.getString("c_suffix"));
            info.put("thumbnailPath", account.getString("c_thumbnail_path"));
        }
        result.setResultStatus(1);
        result.setInfo(info);
        return result;
    }

    @Override
    public synchronized int bindDevice(CardInfo cardInfo) {
        if (store.account(cardInfo.getAccount()) == null) {
            return 2;
        }
        String problem = store.cardProblem(cardInfo.getCardNo(), cardInfo.getSn());
        if (problem != null) {
            return "CARD_NOT_EXIST".equals(problem) ? 4 : "CARD_SN_NOT_ACCORD".equals(problem) ? 5
                    : "CERT_FREEZE".equals(problem) ? 6 : 7;
        }
        if (store.accountOfCard(cardInfo.getCardNo()) != null) {
            return 3;
        }
        store.bind(cardInfo.getAccount(), cardInfo.getCardNo(), cardInfo.getSn(), cardInfo.getCardNo());
        return 1;
    }

    @Override
    public String querySerialCodeByCardNo(String cardNo) {
        Record card = store.card(cardNo);
        return card == null ? null : card.getString("c_cert_sn");
    }

    @Override
    public int modifyDeviceInfo(Device device) {
        if (store.account(device.getAccount()) == null) {
            return 2;
        }
        return store.dao.update("t_account_asset", Chain.make("c_device_name", device.getDeviceName()),
                Cnd.where("c_account", "=", device.getAccount()).and("c_asset_identify", "=", device.getAssetIdentify())) > 0
                        ? 1 : 3;
    }

    private Record cardByUId(String uid) {
        return store.dao.fetch("t_card", Cnd.where("c_uid", "=", uid));
    }

    @Override
    public String queryOpenLockByUId(String uid) {
        Record card = cardByUId(uid);
        return card == null ? null : card.getString("c_open_lock");
    }

    @Override
    public String queryOpenLockByCardNo(String cardNo) {
        Record card = store.card(cardNo);
        return card == null ? null : card.getString("c_open_lock");
    }

    @Override
    public String queryCardNoByUId(String uid) {
        Record card = cardByUId(uid);
        return card == null ? null : card.getString("c_card_no");
    }

    @Override
    public boolean checkAccountCardRelation(String account, String uid) {
        String cardNo = queryCardNoByUId(uid);
        return cardNo != null && account.equals(store.accountOfCard(cardNo));
    }
}
