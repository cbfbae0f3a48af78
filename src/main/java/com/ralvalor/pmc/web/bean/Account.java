package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * Serializable bean whose setters do no checks. Fields left unset read back as null, or as 0 for
 * caAlg and time.
 */
public class Account implements Serializable {
    /**
     * Keeps the stream version fixed across edits. Changing it makes instances serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String account;
    private String cardNo;
    private String sn;
    private int caAlg;
    private String ip;
    private String address;
    private String avatar;
    private String mobile;
    private String nickname;
    private long time;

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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
