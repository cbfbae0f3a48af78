// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of an account, card and password check.
package com.ralvalor.cssp.ras.service.bean.enums;

public enum UserAuthStatus {
    SUCCESS(0, "认证成功"),
    ACCOUNT_NOT_EXIST(1, "帐号不存在"),
    ACCOUNT_CARD_NOT_ACCORD(2, "帐号与卡不匹配"),
    PASSWORD_VALIDATE(3, "密码错误"),
    CARD_NOT_EXIST(4, "卡未初始化"),
    CARD_SN_NOT_ACCORD(5, "卡号与证书序列号不匹配"),
    CERT_FREEZE(6, "证书已冻结"),
    CERT_REVOKED(7, "证书已吊销");

    public final int code;
    public final String msg;

    UserAuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
