// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the card (USB Key) to check.
package com.ralvalor.cssp.ras.service.bean.auth;

import java.io.Serializable;

public class CardAuth implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNo;
    private String certSn;
    private int caAlg;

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

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }
}
