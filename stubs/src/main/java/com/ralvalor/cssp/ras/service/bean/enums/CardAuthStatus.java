// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a card check.
package com.ralvalor.cssp.ras.service.bean.enums;

public enum CardAuthStatus {
    SUCCESS(0, "认证成功"),
    CARD_NOT_EXIST(1, "卡未初始化"),
    CERT_NOT_REGIST(2, "证书未注册"),
    CARD_SN_NOT_ACCORD(3, "卡号与证书序列号不匹配"),
    CERT_FREEZE(4, "证书已冻结"),
    CERT_REVOKED(5, "证书已吊销");

    public final int code;
    public final String msg;

    CardAuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
