// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): mobile, card and password hash to check.
package com.ralvalor.cssp.ras.service.bean.auth;

import java.io.Serializable;

public class MobileAuth implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mobile;
    private String cardNo;
    private String certSn;
    private String pwd;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
