// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a registration by mobile number.
package com.ralvalor.cssp.ras.service.bean.result;

import java.io.Serializable;

import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;

public class RegistMobileResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private RegistMobileStatus status;
    private String account;
    private String deviceName;

    public RegistMobileStatus getStatus() {
        return status;
    }

    public void setStatus(RegistMobileStatus status) {
        this.status = status;
    }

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
