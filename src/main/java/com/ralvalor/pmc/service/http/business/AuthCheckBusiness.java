package com.ralvalor.pmc.service.http.business;

import com.ralvalor.pmc.web.instruction.bean.AmsAccountAsset;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * MDMS的终端认证：终端是否绑定了帐号
 */
@Service
public class AuthCheckBusiness {

    @Autowired
    private QueryAccountBusiness queryAccountBusiness;

    /**
     * Never returns null. When no account asset matches the imei, success is false with a message;
     * otherwise success is true with account, deviceName and assetType.
     */
    public Map<String, Object> performAutchCheck(String imei) {
        Map<String, Object> result = new HashMap<>();
        // The imei is looked up exactly as given, with no case change.
        AmsAccountAsset asset = queryAccountBusiness.getAccountByIdentify(imei);
        result.put("success", asset != null);
        if (asset == null) {
            result.put("message", "终端未绑定帐号");
        } else {
            result.put("account", asset.getAccount());
            result.put("deviceName", asset.getDeviceName());
            result.put("assetType", asset.getAssetType());
        }
        return result;
    }
}
