package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * Serializable bean holding account, password and device id. All three fields start null.
 */
public class RegisterReqBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String password;
    private String deviceId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
