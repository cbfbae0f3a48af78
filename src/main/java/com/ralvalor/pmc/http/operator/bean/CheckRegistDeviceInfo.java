package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * Plain serializable bean for a device registration record. Every field starts null except
 * createTime, which starts at 0.
 */
public class CheckRegistDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String bindSeq;
    private long createTime;
    private String deviceId;
    private String cardNo;
    private String certSn;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBindSeq() {
        return bindSeq;
    }

    public void setBindSeq(String bindSeq) {
        this.bindSeq = bindSeq;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
}
