package com.ralvalor.pmc.security.provider;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * 登录令牌：帐号、密码和USB Key的卡号、证书序列号
 */
public class UsernamePasswordCardidToken extends UsernamePasswordToken {
    /**
     * Card fields stay null unless set, since the constructor only takes the account and password.
     */
    private static final long serialVersionUID = 1L;

    private String cardNo;

    private String cardSn;

    public UsernamePasswordCardidToken(String username, String password) {
        super(username, password);
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }
}
