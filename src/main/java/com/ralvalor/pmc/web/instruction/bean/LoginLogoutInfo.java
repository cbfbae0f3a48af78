package com.ralvalor.pmc.web.instruction.bean;

import java.io.Serializable;

/**
 * Parsed form of one login or logout record. LoginLogoutAnalysisOperator fills it from four
 * '@'-separated fields in this order: imei, online status, time, ip.
 */
public class LoginLogoutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imei;
    private Integer onlineStatus;
    private Long loginOrLogoutTime;
    private String ip;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Long getLoginOrLogoutTime() {
        return loginOrLogoutTime;
    }

    public void setLoginOrLogoutTime(Long loginOrLogoutTime) {
        this.loginOrLogoutTime = loginOrLogoutTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
