// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): account, card and password hash to check.
package com.ralvalor.cssp.ras.service.bean.auth;

import java.io.Serializable;

public class UserAuth implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String cardNo;
    private String certSn;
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
