// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of binding a device to an account.
package com.ralvalor.cssp.ras.service.bean.result;

import java.io.Serializable;

import com.ralvalor.cssp.ras.service.bean.enums.DeviceBindStatus;

public class DeviceBindResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private DeviceBindStatus status;
    private String deviceName;

    public DeviceBindStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceBindStatus status) {
        this.status = status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
