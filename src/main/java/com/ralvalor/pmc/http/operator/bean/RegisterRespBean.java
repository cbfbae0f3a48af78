package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * Info returned on a successful phone registration: the new account and its device name.
 */
public class RegisterRespBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String deviceName;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
