// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): a device (with its card) to bind to an account.
package com.ralvalor.cssp.ras.service.bean.auth;

import java.io.Serializable;

public class DeviceBind implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String cardNo;
    private String certSn;
    private String deviceId;
    private String pwd;
    private int caAlg;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }
}
