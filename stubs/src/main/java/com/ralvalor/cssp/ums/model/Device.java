// Stand-in for the account server UMS (com.ralvalor.cssp.ums): a terminal of an account to rename.
package com.ralvalor.cssp.ums.model;

import java.io.Serializable;

public class Device implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String assetIdentify;
    private String deviceName;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAssetIdentify() {
        return assetIdentify;
    }

    public void setAssetIdentify(String assetIdentify) {
        this.assetIdentify = assetIdentify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
