// Stand-in for the account server UMS (com.ralvalor.cssp.ums): a terminal bound to an account.
package com.ralvalor.cssp.ums.model;

import java.io.Serializable;
import java.util.Map;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String identity;
    private String assetIdentify;
    private Type type;
    private String cardNo;
    private String deviceName;
    private String serialCode;
    private long bindTime;
    private DeviceInfo device;
    private Map<String, Object> info;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAssetIdentify() {
        return assetIdentify;
    }

    public void setAssetIdentify(String assetIdentify) {
        this.assetIdentify = assetIdentify;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }
}
