// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a registration by account name.
package com.ralvalor.cssp.ras.service.bean.result;

import java.io.Serializable;

import com.ralvalor.cssp.ras.service.bean.enums.RegistStatus;

public class RegistResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private RegistStatus status;
    private String account;
    private String deviceName;

    public RegistStatus getStatus() {
        return status;
    }

    public void setStatus(RegistStatus status) {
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
