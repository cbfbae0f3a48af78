package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * Serializable bean without checks. Its property is nickName while Account uses nickname, so
 * copying between the two by matching property names skips the nickname.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String avatar;
    private String deviceName;
    private String nickName;
    private String mobile;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
