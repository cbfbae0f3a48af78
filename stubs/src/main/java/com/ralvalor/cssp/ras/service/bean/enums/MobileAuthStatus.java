// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a mobile, card and password check.
package com.ralvalor.cssp.ras.service.bean.enums;

public enum MobileAuthStatus {
    SUCCESS(0, "认证成功"),
    MOBILE_NOT_EXIST(1, "手机号未注册"),
    MOBILE_CARD_NOT_ACCORD(2, "手机号与卡不匹配"),
    PASSWORD_VALIDATE(3, "密码错误"),
    CARD_NOT_EXIST(4, "卡未初始化"),
    CARD_NOT_REGISTER(5, "证书未注册"),
    CARD_SN_NOT_ACCORD(6, "卡号与证书序列号不匹配"),
    CERT_FREEZE(7, "证书已冻结"),
    CERT_REVOKED(8, "证书已吊销");

    public final int code;
    public final String msg;

    MobileAuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
