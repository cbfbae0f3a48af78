package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * Validated registration data. The passwords come from the request, the card number and serial
 * from the calling card, and caAlg is set to the RSA default.
 */
public class PhoneRegInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phoneNum;
    private String password;
    private String confirmPassword;
    /**
     * caAlg is a primitive int and stays 0 unless it is set.
     */
    private int caAlg;
    private String cardno;
    private String sn;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
