// Stand-in for the account server UMS (com.ralvalor.cssp.ums): a card and the account it is checked against.
package com.ralvalor.cssp.ums.model;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String cardNo;
    private String sn;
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
}
